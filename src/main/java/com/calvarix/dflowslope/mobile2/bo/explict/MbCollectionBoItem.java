package com.calvarix.dflowslope.mobile2.bo.explict;

import java.io.Serializable;

/**
 * One entry of a server collection: its id and display name. Spinners and lists show it by its
 * name.
 */
public class MbCollectionBoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set, which callers read as an item not yet saved on the server.
	 */
	private Integer id = 0;
	private String name = "";

	public MbCollectionBoItem() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
