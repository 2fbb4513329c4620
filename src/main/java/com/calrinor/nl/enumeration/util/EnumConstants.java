package com.calrinor.nl.enumeration.util;

/**
 * Constantes for logging of enumerator
 *
 */
public final class EnumConstants {
  /** 3130 - Constant for NOENTRY element. */
  public static final String LOG_INTENUM_NOENTRY = "LOG_GEN002_3130";

  /** 3131 - Constant for UNDEFINED element. */
  public static final String LOG_INTENUM_UNDEFINED = "LOG_GEN002_3131";

  /** 3132 - Constant for ACTION_ILLEGAL_EXCEPTION. */
  public static final String LOG_PRODUCT_TYPE_ACTION_ILLEGAL_EX = "LOG_GEN002_3132";

  /** 3133 - Constant for ACTION_GENERAL_EXCEPTION. */
  public static final String LOG_PRODUCT_TYPE_ACTION_GENERAL_EX = "LOG_GEN002_3133";

}
