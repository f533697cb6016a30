package com.alneria.aogeya.bean;

/**
 * Mutable holder for one device record, with a plain getter and setter for each field and no other
 * logic. The fields have package access, so classes in this package can also read and write them
 * directly, bypassing the accessors. Most numeric fields are boxed Integer and stay null until
 * set. The three time fields are primitive long and start at 0.
 */
public class DeviceBean {

    /**
     * Every Integer field starts as null, so assigning a getter's result to an int throws
     * NullPointerException if the setter was never called.
     */
    Integer price_model;
    Integer isShare;
    Integer device_moule;
    String device_name;
    Integer activation;
    Integer id;
    String name;
    String key;
    /**
     * status is kept as a String, while flags such as online and lock are Integers, so check the
     * matching type before comparing values.
     */
    String status;
    /**
     * createtime, updatetime and onlinetime are primitive longs, so an unset time reads as 0 and
     * cannot be told apart from a real stored 0.
     */
    long createtime;
    long updatetime;
    /**
     * Coordinates are kept as text; callers must parse them, for example with Double.parseDouble,
     * before doing arithmetic, and parsing a null value throws.
     */
    String longitude;
    String latitude;
    Integer parkid;
    Integer func_status;
    Integer func_open_time;
    Integer func_close_time;
    Integer online;
    String dev_addr;
    Integer lock;
    String province;
    String city;
    String county;
    /**
     * force_open is a String, unlike the Integer flags around it.
     */
    String force_open;
    String model;
    long onlinetime;
    Integer ispaymusice;
    Integer user_id;

    /**
     * Returns the boxed value exactly as stored, possibly null; there is no default substitution.
     */
    public Integer getPrice_model() {
        return price_model;
    }

    public void setPrice_model(Integer price_model) {
        this.price_model = price_model;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public void setIsShare(Integer isShare) {
        this.isShare = isShare;
    }

    public Integer getDevice_moule() {
        return device_moule;
    }

    public void setDevice_moule(Integer device_moule) {
        this.device_moule = device_moule;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setActivation(Integer activation) {
        this.activation = activation;
    }

    public Integer getActivation() {
        return activation;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setParkid(Integer parkid) {
        this.parkid = parkid;
    }

    public void setFunc_status(Integer func_status) {
        this.func_status = func_status;
    }

    public void setFunc_open_time(Integer func_open_time) {
        this.func_open_time = func_open_time;
    }

    public void setFunc_close_time(Integer func_close_time) {
        this.func_close_time = func_close_time;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }

    public void setLock(Integer lock) {
        this.lock = lock;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setForce_open(String force_open) {
        this.force_open = force_open;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOnlinetime(long onlinetime) {
        this.onlinetime = onlinetime;
    }

    public void setIspaymusice(Integer ispaymusice) {
        this.ispaymusice = ispaymusice;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns 0 when setCreatetime was never called.
     */
    public long getCreatetime() {
        return createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public Integer getParkid() {
        return parkid;
    }

    public Integer getFunc_status() {
        return func_status;
    }

    public Integer getFunc_open_time() {
        return func_open_time;
    }

    public Integer getFunc_close_time() {
        return func_close_time;
    }

    public Integer getOnline() {
        return online;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public Integer getLock() {
        return lock;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getForce_open() {
        return force_open;
    }

    public String getModel() {
        return model;
    }

    public long getOnlinetime() {
        return onlinetime;
    }

    public Integer getIspaymusice() {
        return ispaymusice;
    }

    public Integer getUser_id() {
        return user_id;
    }


}
