package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.dto.util.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicQueryDetailsDTO class is used to fetch and store the dynamic query details
 * @see AbstractDTO
 */
public class DynamicQueryDetailsDTO extends AbstractDTO {
	private static final long	serialVersionUID = 1L;
	/**
	 * Starts as an empty string, not null, so it can be read before it is set.
	 */
	private String dynamicQuery = "";
	private List<PlaceHolderDetailsDTO> listPlaceHolderDetails = new ArrayList<PlaceHolderDetailsDTO>();
	
	/**
	 * @return the dynamicQuery
	 */
	public String getDynamicQuery() {
		return dynamicQuery;
	}
	
	/**
	 * @param dynamicQuery the dynamicQuery to set
	 */
	public void setDynamicQuery(String dynamicQuery) {
		this.dynamicQuery = dynamicQuery;
	}

	/**
	 * @return the listPlaceHolderDetails
	 */
	public List<PlaceHolderDetailsDTO> getListPlaceHolderDetails() {
		// Returns the field itself and there is no setter, so callers fill in placeholders through
		// this list.
		return listPlaceHolderDetails;
	}
	
	
}
