/*
 * Condenses a user model list into a string map holding the first model's stone code and the
 * list's size.
 */
package stone.converter

import stone.user.UserModel

object LoggerUserModelConverter : Converter<List<UserModel>, Map<String, String>>
{

    const val STONE_CODE = "STONE_CODE"
    const val USER_MODEL_LENGTH = "USER_MODEL_LENGTH"

    override fun from(input: List<UserModel>?): Map<String, String>
    {
        if(!input.isNullOrEmpty())
        {
            return HashMap<String, String>().apply {
                put(STONE_CODE, input[0].stoneCode)
                put(USER_MODEL_LENGTH, input.size.toString())
            }
        }
        // Null and empty lists both yield an empty map.
        return emptyMap()
    }
}
