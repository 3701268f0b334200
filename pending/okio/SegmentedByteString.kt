package okio

import java.security.MessageDigest

/**
 * An immutable byte string composed of segments of byte arrays, plus a [directory] which
 * describes how the segments compose this byte string.
 *
 * The first part of the directory is an IntArray of the cumulative byte counts of the segments,
 * that is the offset in this byte string at which each segment ends.
 *
 * The second part of the directory is an IntArray of the index in each segment's array at which
 * its data starts.
 *
 * For example, given:
 *
 *  - Segment A with "tacocat"
 *  - Segment B with "burrito"
 *  - Segment C with "pancake"
 *
 * Then, `Segments` is [Segment A, Segment B, Segment C] and cumulative sums is [7, 14, 21]
 */
class SegmentedByteString(
  /**
   * The segments holding this ByteString's data. [directory] stores where each segment's data
   * ends in this byte string and where it starts in its array.
   */
  @get:JvmName("segments")
  val segments: Array<ByteArray>,

  /**
   * The directory describing each segment. The first half of this array contains the offset in
   * this byte string at which each segment ends; the last one is the length of all segments. The
   * second half of this array contains the first index in `data` for each segment.
   * This array is always of size `2 * segments.length`.
   */
  @get:JvmName("directory")
  val directory: IntArray
) : ByteString(EMPTY.data) {
  /**
   * Copies all segments into one contiguous ByteString; the methods below that aren't done segment
   * by segment delegate to it.
   */
  private fun toByteString() = ByteString(toByteArray())

  /**
   * Java serialization writes a plain ByteString, so the segment layout is never serialized.
   */
  private fun writeReplace(): Any = toByteString()

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // An out-of-range request returns false instead of throwing.
    if (offset < 0 || offset > size - byteCount) return false

    var otherOffset = otherOffset
    val end = offset + byteCount
    var segment = segmentIndex(this, offset)
    var pos = offset
    while (pos < end) {
      // Where this segment starts in the byte string; segment 0 always starts at 0.
      val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
      val segmentSize = directory[segment] - segmentOffset
      // The second half of the directory holds where this segment's data starts in its own array.
      val segmentMapOffset = directory[segments.size + segment]
      val userSegmentOffset = pos - segmentOffset

      // Stop at whichever comes first, the requested end or the segment end. With three 7-byte
      // segments, offset 5 and byteCount 5 compare 2 bytes from segment 0, then 3 from segment 1.
      val toIndex = minOf(end, segmentOffset + segmentSize)
      val byteCount2 = toIndex - pos
      if (!other.rangeEquals(otherOffset, segments[segment], segmentMapOffset + userSegmentOffset,
          byteCount2)) {
        return false
      }
      otherOffset += byteCount2
      pos += byteCount2
      segment++
    }

    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Unlike the ByteString overload, this one also checks the bounds of the other array.
    if (offset < 0 || offset > size - byteCount
        || otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }

    var otherOffset = otherOffset
    val end = offset + byteCount
    var segment = segmentIndex(this, offset)
    var pos = offset
    while (pos < end) {
      val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
      val segmentSize = directory[segment] - segmentOffset
      val segmentMapOffset = directory[segments.size + segment]
      val userSegmentOffset = pos - segmentOffset

      val toIndex = minOf(end, segmentOffset + segmentSize)
      val byteCount2 = toIndex - pos
      if (!arrayRangeEquals(segments[segment], segmentMapOffset + userSegmentOffset,
          other, otherOffset, byteCount2)) {
        return false
      }
      otherOffset += byteCount2
      pos += byteCount2
      segment++
    }

    return true
  }

  override fun toAsciiLowercase() = toByteString().toAsciiLowercase()

  override fun toByteArray(): ByteArray {
    val result = ByteArray(size)
    val segmentCount = segments.size
    var pos = 0
    var segment = 0
    while (segment < segmentCount) {
      val segmentOffset = directory[segment + segmentCount]
      val nextSegmentOffset = directory[segment]
      // pos is where the previous segment ended, so this is the segment's length.
      val segmentSize = nextSegmentOffset - pos
      segments[segment].copyInto(result, pos, segmentOffset, segmentOffset + segmentSize)
      pos += segmentSize
      segment++
    }

    return result
  }

  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    val end = offset + byteCount
    var segment = segmentIndex(this, offset)
    var pos = offset
    while (pos < end) {
      val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
      val segmentSize = directory[segment] - segmentOffset
      val segmentMapOffset = directory[segments.size + segment]
      val userSegmentOffset = pos - segmentOffset

      val toIndex = minOf(end, segmentOffset + segmentSize)
      val byteCount2 = toIndex - pos
      val segmentPos = segmentMapOffset + userSegmentOffset
      val byteArray = segments[segment]
      // The buffer references this string's arrays without copying them. Marked shared and not
      // owned, so the buffer won't append into them.
      val s = Segment(byteArray, pos = segmentPos, limit =
          segmentPos + byteCount2, shared = true, owner = false)
      // An empty buffer gets a circular list of one segment.
      if (buffer.head == null) {
        s.prev = s
        s.next = s
        buffer.head = s
      } else {
        // Pushing after head.prev, the tail, appends at the end.
        buffer.head!!.prev!!.push(s)
      }
      pos += byteCount2
      segment++
    }
    buffer.size += byteCount
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other is ByteString) {
      // Compares content against any ByteString, segmented or not.
      if (other.size == size && rangeEquals(0, other, 0, size)) return true
    }
    return false
  }

  override fun base64() = toByteString().base64()

  override fun digest(algorithm: String): ByteString {
    // Feeds each segment's slice in turn, so no contiguous copy is made.
    val digestBytes = MessageDigest.getInstance(algorithm).run {
      val segmentCount = segments.size
      var segment = 0
      var pos = 0
      while (segment < segmentCount) {
        val segmentOffset = directory[segmentCount + segment]
        val nextSegmentOffset = directory[segment]
        val segmentSize = nextSegmentOffset - pos
        update(segments[segment], segmentOffset, segmentSize)
        pos += segmentSize
        segment++
      }
      digest()
    }
    return ByteString(digestBytes)
  }

  /**
   * The last cumulative end is the total length.
   */
  override fun getSize(): Int = directory[segments.size - 1]

  override fun toString() = toByteString().toString()

  override fun utf8() = toByteString().utf8()

  override fun internalArray() = toByteArray()

  override fun getByte(pos: Int): Byte {
    // Throws unless 0 <= pos < size.
    directory[segments.size - 1].toLong().checkOffsetAndCount(pos.toLong(), 1)
    val segment = segmentIndex(this, pos)
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    // This is the array start index from the second half of the directory. It is added to the
    // position within the segment.
    val segmentSize = directory[segment + segments.size]
    return segments[segment][pos - segmentOffset + segmentSize]
  }

  override fun hashCode(): Int {
    var result = hash
    // Zero means not computed yet. A string whose hash is really 0 is recomputed on every call.
    if (result != 0) return result

    result = 1
    val segmentCount = segments.size
    var pos = 0
    var segment = 0
    while (segment < segmentCount) {
      val segmentOffset = directory[segmentCount + segment]
      val nextSegmentOffset = directory[segment]
      val byteArray = segments[segment]
      val end = segmentOffset + (nextSegmentOffset - pos)
      var i = segmentOffset
      while (i < end) {
        // Same result as java.util.Arrays.hashCode over the bytes: start at 1, then result * 31 +
        // byte.
        result = result * 31 + byteArray[i]
        i++
      }
      pos += nextSegmentOffset - pos
      segment++
    }

    hash = result
    return result
  }
}
