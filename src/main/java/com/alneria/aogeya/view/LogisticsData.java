package com.alneria.aogeya.view;

/**
 * One courier tracking event: Context is the event text, Time when it happened.
 */
public class LogisticsData {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
