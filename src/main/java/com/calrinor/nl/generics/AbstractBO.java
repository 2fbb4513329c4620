package com.calrinor.nl.generics;

import com.calrinor.nl.dto.util.AbstractDTO;

/**
 * Base Business Object; adds nothing to AbstractDTO.
 */
public class AbstractBO extends AbstractDTO {

    /**
     * Changing this breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = 7675131229072365044L;
    
    
}
