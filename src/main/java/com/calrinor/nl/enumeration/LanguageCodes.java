package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;

import java.util.Arrays;

/**
 * An enum for the available language codes.
 */
public enum LanguageCodes {
    // @formatter:off
    AFAR("aa"),
    ABCHAZISCH("ab"),
    ASSAMEES("as"),
    AFRIKAANS("af"),
    ARAGONEES("an"),
    ARABISCH("ar"),
    AVESTISCH("ae"),
    AMHAARS("am"),
    AKAN("ak"),
    NEDERLANDS("nl"),
    ENGLISH("en");
    // @formatter:on

    private String code;

    /**
     * constructor
     * 
     * @param codeStr
     *            the code of the enum
     */
    LanguageCodes(String codeStr) {
        this.code = codeStr;
    }

    /**
     * Get the code.
     * 
     * @return the enum code.
     */
    public String getCode() {
        return this.code;
    }

    /**
     * This method return an enum based on the string value supplied when no enum value can be found an execption is
     * thrown.
     * 
     * @param value
     *            the value to search on
     * @return the enum that holds the value.
     * @throws EnumException
     *             when no enum holds the value
     */
    public static LanguageCodes fromValue(String value) throws EnumException {
        LanguageCodes languageCodeType = null;
        for (LanguageCodes langEnum : LanguageCodes.values()) {
            // Matching ignores case, so "NL" and "nl" both give NEDERLANDS. A null value never
            // matches, because equalsIgnoreCase returns false for null, so it ends in
            // EnumException.
            if (langEnum.getCode().equalsIgnoreCase(value)) {
                languageCodeType = langEnum;
                break;
            }
        }
        if (languageCodeType == null) {
            // The list shows constant names such as AFAR, not their codes such as "aa".
            throw new EnumException("Supplied enum code " + value + " does not contain in enum constants. Expected are " + Arrays.asList(LanguageCodes.values()));
        }
        return languageCodeType;
    }
}
