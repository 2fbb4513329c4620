/*
 * Names the period units DAY, MONTH and YEAR by string code and resolves text to a unit.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;

public enum PeriodUnit {
    DAY("DAY"),
    MONTH("MONTH"),
    YEAR("YEAR");

    private String code;

    PeriodUnit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matches without regard to case, so "month" returns MONTH; unmatched text or null returns
     * null, not an exception.
     */
    public static PeriodUnit fromString(String filter) throws EnumException {
        PeriodUnit periodUnit = null;
        try {
            for (PeriodUnit periodUnitCode: values()) {
                if (periodUnitCode.getCode().equalsIgnoreCase(filter)) {
                    periodUnit = periodUnitCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return periodUnit;
    }

}
