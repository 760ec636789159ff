/*
 * Single callback handing over the entered pwd string once input completes.
 */
package com.quanebex.clpc.MVP.commonDialog;

public interface CompleteListener {
    void complete(String pwd);
}
