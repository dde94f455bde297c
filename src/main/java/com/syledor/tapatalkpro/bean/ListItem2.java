package com.syledor.tapatalkpro.bean;

/**
 * One row of a typed list: its view type and the object it shows.
 */
public class ListItem2 {
    private int type;
    /**
     * data is a plain Object; a reader casts it to match the type.
     */
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
