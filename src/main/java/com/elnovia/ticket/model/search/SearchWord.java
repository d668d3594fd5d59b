/*
 * Plain serializable bean that pairs a search term with an integer type code and a type name; it
 * only stores and returns them and has no logic of its own.
 */
package com.elnovia.ticket.model.search;

import java.io.Serializable;

public class SearchWord  implements Serializable {
	private String searchWord;
	private int type;
	private String typeName;

	public String getSearchWord()
	{
		return searchWord;
	}

	public int getType()
	{
		return type;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setSearchWord(String searchWord)
	{
		this.searchWord = searchWord;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

}
