package com.welveto.custom.base;

/**
 * One choice of a settings list: its title, an optional note under it, and flag 1 when it is the
 * chosen one (0 otherwise).
 */
public class SettingData {
    private final String title;
    private String mark;
    private int flag;

    public SettingData(String title, int flag) {
        this(title, null, flag);
    }

    public SettingData(String title, String mark, int flag) {
        this.title = title;
        this.mark = mark;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
