/*
 * Holds a validated major.minor.patch triple and packs it into one Int that drives ordering,
 * equality and hashing.
 */
package version

/**
 * Immutable, comparable three-part version.
 * Version components must be in the range 0-255.
 */
class AppVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<AppVersion> {

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) { "Version components are out of range: $major.$minor.$patch" }
    }

    /**
     * Each part takes 8 bits. For example, 1.7.10 packs to 65536 + 1792 + 10 = 67338.
     */
    val packed: Int = (major shl 16) + (minor shl 8) + patch

    /**
     * Packed values stay within 0..16777215, so this subtraction cannot overflow.
     */
    override fun compareTo(other: AppVersion): Int = packed - other.packed

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is AppVersion -> false
        // The range check makes packing one-to-one, so equal packed values mean all three parts
        // match.
        packed != other.packed -> false
        else -> true
    }

    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        @JvmField
        val DEFAULT_VERSION = AppVersion(1, 7, 10)
    }
}
