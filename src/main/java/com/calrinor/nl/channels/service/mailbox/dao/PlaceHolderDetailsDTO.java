package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.dto.util.AbstractDTO;

/**
 * One value of a built query (see DynamicQueryDetailsDTO), bound to the next '?' in list order.
 * A null value is bound as SQL NULL of the given java.sql.Types type.
 */
public class PlaceHolderDetailsDTO extends AbstractDTO {
	private static final long serialVersionUID = 1L;

	private final Object value;
	private final int sqlType;

	public PlaceHolderDetailsDTO(Object value, int sqlType) {
		this.value = value;
		this.sqlType = sqlType;
	}

	public Object getValue() {
		return value;
	}

	public int getSqlType() {
		return sqlType;
	}
}
