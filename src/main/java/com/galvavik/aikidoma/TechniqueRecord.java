/*
 * Plain mutable holder for a technique's id, Japanese name and English name, read and written
 * through getters and setters.
 */
package com.galvavik.aikidoma;

public class TechniqueRecord {
	String _nameJP;
	String _nameEN;
	String _id;

	// Empty constructor
	public TechniqueRecord() {

	}

	// constructor
	public TechniqueRecord(String id, String nameJP, String nameEN) {
		this._id = id;
		this._nameJP = nameJP;
		this._nameEN = nameEN;
	}

	// constructor
	public TechniqueRecord(String nameJP, String nameEN) {
		// This constructor leaves _id null, so getID returns null until setID is called.
		this._nameJP = nameJP;
		this._nameEN = nameEN;
	}

	// getting ID
	public String getID() {
		return this._id;
	}

	// getting name(JP)
	public String getNameJP() {
		return this._nameJP;
	}

	// getting name(EN)
	public String getNameEN() {
		return this._nameEN;
	}

	// setting id
	public void setID(String id) {
		this._id = id;
	}

	// setting name(JP)
	public void setNameJP(String name) {
		this._nameJP = name;
	}

	// setting name(EN)
	public void setNameEN(String name) {
		this._nameEN = name;
	}
}
