package stone.converter

/**
 * Turns an input, which may be null, into another form.
 */
interface Converter<I, O>
{
    fun from(input: I?): O
}
