/*
 * Checks that the check-in switch map holds cases 1, 2 and 3 in order, and that a HttpMethod
 * constant looked up by name carries its method text, with NONE carrying an empty value.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInTypeMappingTest {
    @Test
    public void mapsEachCheckInTypeToItsCase() {
        assertArrayEquals(new int[]{1, 2, 3}, CheckInTypeMapping.CHECK_IN_TYPE_SWITCH_MAP);
        assertEquals("POST", HttpMethod.valueOf("POST").value);
        assertEquals("", HttpMethod.NONE.value);
    }
}
