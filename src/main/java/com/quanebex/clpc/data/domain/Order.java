/*
 * Carries an order between screens as a Parcelable, with a getter and setter for every field. The
 * Parcel constructor and writeToParcel must visit the fields in exactly the same order with
 * matching calls, because a Parcel stores no field names. Boxed Double, Long and Integer fields go
 * through writeValue and readValue, so a null comes back as null; the int and long fields always
 * come back as numbers.
 */
package com.quanebex.clpc.data.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 订单
 * One row of the order list. The dining list reuses it for the people booked at a time (userName,
 * dishes), and the order adapter for its head, dish and foot rows (type 1, 2, other).
 */
public class Order implements Parcelable {

    private String id;
    private String orderNumber;           // 订单号
    private Double orderMoney;            // 订单金额
    private Double sumMoney;              // 菜品小计
    private Double spreadMoney;           // 差价
    private String status;                // 0 已付款，1 待付款，2 已过期，3 已预约，4 已取消，5 预约已完成
    /**
     * This is an int, so an order whose type was never set reads 0 and falls into the other
     * branch, a foot row.
     */
    private int type;                     // 1 头，2 菜品，其他 尾
    private String paymentType;           // 1 支付宝，2 微信，其他 余额
    private String appointment;           // 1 预订
    private Long createTime;
    private String createDate;
    private Long expire;                  // 付款截止时间
    private Long nowTime;                 // 服务器当前时间
    /**
     * Parceled too, so the remaining countdown time is kept when the order is passed to another
     * screen.
     */
    private long mCurrentTime;            // 本地倒计时剩余时间
    private ArrayList<Dish> dishesList;
    private String evaluate;              // 0 未评价
    private String fileUrl;
    private String dishName;
    private Integer dishCount;
    private String acquiesce;             // 1 默认菜品，不显示数量和价格
    private String userName;              // 就餐人
    private String dishes;                // 就餐菜品

    public Order() {
    }

    /**
     * Reads in the order writeToParcel writes; boxed values go through writeValue so that null
     * survives the round trip.
     */
    protected Order(Parcel in) {
        id = in.readString();
        orderNumber = in.readString();
        // readValue returns null wherever writeValue stored null, and the cast keeps the boxed
        // type.
        orderMoney = (Double) in.readValue(Double.class.getClassLoader());
        sumMoney = (Double) in.readValue(Double.class.getClassLoader());
        spreadMoney = (Double) in.readValue(Double.class.getClassLoader());
        status = in.readString();
        type = in.readInt();
        paymentType = in.readString();
        appointment = in.readString();
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        createDate = in.readString();
        expire = (Long) in.readValue(Long.class.getClassLoader());
        nowTime = (Long) in.readValue(Long.class.getClassLoader());
        mCurrentTime = in.readLong();
        // Needs Dish.CREATOR; a null list written by writeTypedList comes back as null, not as an
        // empty list.
        dishesList = in.createTypedArrayList(Dish.CREATOR);
        evaluate = in.readString();
        fileUrl = in.readString();
        dishName = in.readString();
        dishCount = (Integer) in.readValue(Integer.class.getClassLoader());
        acquiesce = in.readString();
        userName = in.readString();
        dishes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderNumber);
        dest.writeValue(orderMoney);
        dest.writeValue(sumMoney);
        dest.writeValue(spreadMoney);
        dest.writeString(status);
        dest.writeInt(type);
        dest.writeString(paymentType);
        dest.writeString(appointment);
        dest.writeValue(createTime);
        dest.writeString(createDate);
        dest.writeValue(expire);
        dest.writeValue(nowTime);
        dest.writeLong(mCurrentTime);
        // Pairs with createTypedArrayList in the constructor; moving either call shifts every
        // field that is read after it.
        dest.writeTypedList(dishesList);
        dest.writeString(evaluate);
        dest.writeString(fileUrl);
        dest.writeString(dishName);
        dest.writeValue(dishCount);
        dest.writeString(acquiesce);
        dest.writeString(userName);
        dest.writeString(dishes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Required by Parcelable: the system looks up this static field by name to rebuild orders.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Boxed, so it can be null if it was never set; unboxing a null in arithmetic throws
     * NullPointerException.
     */
    public Double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(Double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public Double getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(Double sumMoney) {
        this.sumMoney = sumMoney;
    }

    public Double getSpreadMoney() {
        return spreadMoney;
    }

    public void setSpreadMoney(Double spreadMoney) {
        this.spreadMoney = spreadMoney;
    }

    /**
     * Compared as text, so the string "1" and the number 1 are never equal.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * expire and nowTime are both boxed Longs that read null when they are absent; subtracting one
     * from the other unboxes them and throws on a null.
     */
    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public Long getNowTime() {
        return nowTime;
    }

    public void setNowTime(Long nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * A plain long, so it reads 0 rather than null when it has never been set.
     */
    public long getMCurrentTime() {
        return mCurrentTime;
    }

    public void setMCurrentTime(long mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    /**
     * Can be null as well as empty, so callers that iterate it need to check for null first.
     */
    public ArrayList<Dish> getDishesList() {
        return dishesList;
    }

    public void setDishesList(ArrayList<Dish> dishesList) {
        this.dishesList = dishesList;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    /**
     * Boxed like the money fields, so it can be null.
     */
    public Integer getDishCount() {
        return dishCount;
    }

    public void setDishCount(Integer dishCount) {
        this.dishCount = dishCount;
    }

    public String getAcquiesce() {
        return acquiesce;
    }

    public void setAcquiesce(String acquiesce) {
        this.acquiesce = acquiesce;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Plain text that is separate from dishesList; no code here keeps the two in step.
     */
    public String getDishes() {
        return dishes;
    }

    public void setDishes(String dishes) {
        this.dishes = dishes;
    }
}
