/*
 * Event is a mutable carrier that pairs an action string with an arbitrary data object and an int
 * id. Its setters return the same instance so the fields can be set in one chained expression.
 */
package com.ralvebex.tech.d;

/**
 * @Description 事务流转类
 */
public class Event {

    private int id;

    /**
     * 具体动作
     */
    private String action;

    /**
     * 事件携带的资源、消息
     */
    private Object data;

    public String getAction() {
        return action;
    }

    public Event setAction(String action) {
        this.action = action;
        return this;
    }


    public int getId() {
        return id;
    }

    public Event setId(int id) {
        this.id = id;
        return this;
    }

    public Object getData() {
        return data;
    }

    public Event setData(Object data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // The data field is printed through its own toString, and null fields appear as the text
        // null.
        return "Event{" +
                "id=" + id +
                ", action='" + action + '\'' +
                ", data=" + data +
                '}';
    }
}
