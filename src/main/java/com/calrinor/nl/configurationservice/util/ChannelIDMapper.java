/*
 * Maps a channel id to an alternate channel id, using pairs read once at class load from the JNDI
 * entry "alternatechannel" and kept in a static map that each lookup only reads.
 */
package com.calrinor.nl.configurationservice.util;

import com.calrinor.nl.channels.jndilookup.JndiLookup;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.ObjectUtils;

/**
 * ChannelIDMapper is intended to address channel specifc variations. It currently enables a service to be invoked
 * on a different channel then the calling one. 
 */
@LogInterceptorBinding
public class ChannelIDMapper {
  /** Private constructor; ChannelIDMapper is a utility class. */
  private ChannelIDMapper() {}

  /** Log helper. */
  private static final LogHelper LOG_HELPER = new LogHelper(ChannelIDMapper.class);
  
  private static final Map<Integer, Integer> CHANNELIDMAP = new HashMap<Integer, Integer>();

  static {
    populateChannelMap();
  }
  
  private static void populateChannelMap() {
    String logMethod = "populateChannelMap() : void"; 
    try {
      final JndiLookup jndiLookup = new JndiLookup("AAB/Environment/channelmap");
      final String alternateChannels = jndiLookup.getString("alternatechannel");
      final StringTokenizer strTok = new StringTokenizer(alternateChannels, ",");
      while (strTok.hasMoreElements()) {
        final String strToken = strTok.nextToken();
        final String[] channelArray = strToken.split("=");
        // Each comma-separated token "from=to" becomes one entry; for example "3=7,4=8" maps 3 to
        // 7 and 4 to 8.
        CHANNELIDMAP.put(Integer.parseInt(channelArray[0]), Integer.parseInt(channelArray[1])); 
      }
    } catch (Exception e) {      
      // Any failure, such as a non-numeric id or a token without "=", stops parsing, so only the
      // pairs before it stay mapped.
      LOG_HELPER.error(logMethod, "LOG_TSI001_5906", new Object[]{"AAB/Environment/channelmap", e.getMessage()}); 
    }

  }
  
  public static Integer getAlternateChannelId(Integer channelId) {
    // Ids without a mapping come back unchanged, so unmapped 5 returns 5.
    return ObjectUtils.defaultIfNull(CHANNELIDMAP.get(channelId), channelId);
  }
}
