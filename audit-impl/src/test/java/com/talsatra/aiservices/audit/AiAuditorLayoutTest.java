/*
 * Checks that AiAuditorLayout's header names its four columns, and that format writes the epoch
 * milliseconds first, followed by the row's values.
 */
package com.talsatra.aiservices.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AiAuditorLayoutTest {

    @Test
    void headerNamesTheColumnsAndARowStartsWithItsTimestamp() {
        AiAuditorLayout layout = new AiAuditorLayout();

        assertEquals("Time Stamp,User,Object,Feature", layout.getHeader());
        assertEquals("1700000000000,user-1,object-1,Text Generation AI Skill",
                layout.format(1_700_000_000_000L, List.of("user-1", "object-1", "Text Generation AI Skill")));
    }
}
