/*
 * Describes one validation error as a message with an optional tag and a mutable flag. Each
 * instance gets a numeric id from a class-wide counter when it is created. Message and tag can
 * only be set through the constructors, so an item's text is fixed once it is built.
 */
package com.calvarix.commons.util.app;

import java.io.Serializable;

public class ValidationReportItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Counter shared by all instances and only advanced under the class lock, so the first item
     * created gets id 1 and the next gets 2.
     */
    private static Integer nextId = 0;

	// id is auto-incremented.
	private final Integer id = nextId();
    private String tag = "";
    private String message = "";
    /**
     * The only state that can still change after construction; it starts false.
     */
    private boolean flag = false;


    /**
     * Private constructor that both public constructors chain to, so every item starts with an
     * empty tag and an empty message.
     */
    private ValidationReportItem() {

    }


    private static synchronized Integer nextId() {
        return ++nextId;
	}

	public ValidationReportItem(String _message) {
        this();
		this.setMessage(_message);
	}


    public ValidationReportItem(String _tag, String _message) {
        this();
        this.setMessage(_message);
        this.setTag(_tag);
    }

	public String getMessage() {
		return message;
	}

	private void setMessage(String message) {
		this.message = message;
	}

    public String getTag() {
        return tag;
    }

    private void setTag(String _tag) {
        this.tag = _tag;
    }

	public Integer getId() {
		return id;
	}

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
