package com.calvarix.dflowslope2.engine.bo.explicit;

import java.io.Serializable;

/**
 * A root object (its type string and id) with the name it is shown by and an optional
 * description. The server sends it as {root, rootId, name, description}.
 */
public class DfRootInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String root = "";
	private Integer rootId = 0;
	private String name = "";
	private String description = "";

	/**
	 * An empty info: root "", rootId 0, name "" and description "".
	 */
	public DfRootInfo() {
		// Default Constructor
	}

	public DfRootInfo(String _root, Integer _rootId, String _name, String _description) {
		this.root = _root;
		this.rootId = _rootId;
		this.name = _name;
		this.description = _description;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public Integer getRootId() {
		return rootId;
	}

	public void setRootId(Integer rootId) {
		this.rootId = rootId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
