/*
 * Checks that LoggerUserModelConverter.from maps a user list to the first user's stone code and
 * the list size, both as strings, and gives an empty map for an empty or null list.
 */
package stone.converter

import org.junit.Assert.assertEquals
import org.junit.Test
import stone.user.UserModel

class LoggerUserModelConverterTest {

    @Test
    fun logsTheFirstStoneCodeAndTheNumberOfUsers() {
        assertEquals(
            mapOf("STONE_CODE" to "111", "USER_MODEL_LENGTH" to "2"),
            LoggerUserModelConverter.from(listOf(UserModel("111"), UserModel("222")))
        )
        assertEquals(emptyMap<String, String>(), LoggerUserModelConverter.from(emptyList()))
        assertEquals(emptyMap<String, String>(), LoggerUserModelConverter.from(null))
    }
}
