#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, jetifies those still built on android.support,
# puts their classes in target/classes and links the app's resources with theirs through aapt,
# which writes every R class to target/gen and the resource apk to target/resources.ap_.
# Arguments: the jetifier class path, the framework-res.apk to link against.
set -euo pipefail
jetifier_cp=$1
framework=$2
target=target
app=../src/main

# arouter-compiler looks up android.support's Fragment: a jetified copy, as
# com.alibaba:arouter-compiler-androidx in the file repository target/repo, is the app's processor.
compiler=$(tr ':' '\n' <<< "$jetifier_cp" | grep 'arouter-compiler-1.5.2.jar$')
repo=$target/repo/com/alibaba/arouter-compiler-androidx/1.5.2
mkdir -p $repo
cp "$compiler" $repo/arouter-compiler-androidx-1.5.2.jar
sed 's#<artifactId>arouter-compiler</artifactId>#<artifactId>arouter-compiler-androidx</artifactId>#' "${compiler%.jar}.pom" > $repo/arouter-compiler-androidx-1.5.2.pom

java -cp "$jetifier_cp" Jetify.java $repo/arouter-compiler-androidx-1.5.2.jar \
    $(ls $target/aars/*/{refresh-*,arouter-api-*,rxlifecycle-components-*}.aar)

rm -rf $target/unpacked $target/gen && mkdir -p $target/unpacked $target/gen $target/classes
res=()
packages=com.quanebex.baselib:com.quanebex.entrancelib:com.quanebex.contentlib:com.quanebex.usercenter:cn.quanebex.ims:cn.quanebex.dialoglib
for aar in $target/aars/*/*.aar; do
    dir=$target/unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $target/classes -x 'META-INF/*'
        [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $target/classes || true; }
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done

assets=()
[ -d $app/assets ] && assets=(-A $app/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M $app/AndroidManifest.xml -S $app/res "${res[@]}" "${assets[@]}" \
    -I "$framework" -J $target/gen -F $target/resources.ap_ \
    --extra-packages "$packages"
# The app keeps its own com.quanebex.clpc.Manifest.
rm -f $target/gen/com/quanebex/clpc/Manifest.java
