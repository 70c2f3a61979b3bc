/*
 * Buffers input bytes into four-byte words and hands each full word to a subclass through
 * processWord, counting every byte fed in. Callers stream data through either update method and
 * then call finish. finish pads the input, reports the original bit length through appendLength
 * and lets the subclass complete with finishBlock. reset clears the buffer and the count so the
 * object can be reused.
 */
package unnamed;

public abstract class BlockDigest implements Digest {
   /**
    * Holds the bytes of a partial word; bufferOffset is the next free slot and is zero whenever no
    * partial word is pending.
    */
   private byte[] buffer = new byte[4];
   private int bufferOffset = 0;
   private long byteCount;

   protected BlockDigest() {
   }

   public final void update(byte data) {
      this.buffer[this.bufferOffset++] = data;
      if (this.bufferOffset == this.buffer.length) {
         this.processWord(this.buffer, 0);
         this.bufferOffset = 0;
      }

      ++this.byteCount;
   }

   public final void update(byte[] data, int offset, int length) {
      // complete a partly filled word first
      for(; this.bufferOffset != 0 && length > 0; --length) {
         this.update(data[offset]);
         ++offset;
      }

      // whole words go straight from the input
      while(length > this.buffer.length) {
         this.processWord(data, offset);
         offset += this.buffer.length;
         length -= this.buffer.length;
         this.byteCount += this.buffer.length;
      }

      for(; length > 0; --length) {
         this.update(data[offset]);
         ++offset;
      }

   }

   public final void finish() {
      // The length is taken before padding because the padding bytes also go through update and
      // raise byteCount; 5 input bytes give 40 here.
      long bitLength = this.byteCount << 3;
      // padding: a single 0x80 byte, then zeros up to the block boundary
      this.update(Byte.MIN_VALUE);

      while(this.bufferOffset != 0) {
         this.update((byte)0);
      }

      this.appendLength(bitLength);
      this.finishBlock();
   }

   public void reset() {
      this.byteCount = 0L;
      this.bufferOffset = 0;

      for(int i = 0; i < this.buffer.length; ++i) {
         this.buffer[i] = 0;
      }

   }

   protected abstract void processWord(byte[] in, int offset);

   protected abstract void appendLength(long bitLength);

   protected abstract void finishBlock();
}
