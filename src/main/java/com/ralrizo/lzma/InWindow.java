/*
 * Buffers encoder input in one block and lets a match finder read it relative to a moving
 * position. Write fills the block after the stored bytes and spills the rest into a smaller
 * overflow array. MovePos advances the position, and once it passes the safe limit, MoveBlock
 * slides the kept history to the front and appends the overflow. _state is 1 while the overflow
 * array is full, until MovePos passes _posLimit, and 2 after setFinalBlock.
 */
package com.ralrizo.lzma;

class InWindow {
  protected int _state = 0;
  protected byte[] _buffer;
  protected byte[] _extra;
  /** Buffer index beyond which MovePos has to move the block to the front. */
  protected int _pointerToLastSafePosition;
  /** Size of _buffer. */
  protected int _blockSize;

  /** Position (relative to _bufferOffset) of the first byte not yet written. */
  protected int _streamPos;
  /** Position (relative to _bufferOffset) up to which MovePos needs no checks. */
  protected int _posLimit;
  /** Current position, relative to _bufferOffset. */
  protected int _pos;
  protected int _keepSizeBefore;
  protected int _keepSizeAfter;
  protected int _bufferOffset;
  protected int _extraOffset;

  public int getState() {
    return _state;
  }

  protected void MoveBlock() {
    int i;
    // Keeps _keepSizeBefore bytes behind the current position, plus one more when possible. For
    // example, _bufferOffset 0, _pos 100, _keepSizeBefore 40 and _streamPos 120 give offset 59.
    // That moves 61 bytes to the front and leaves _bufferOffset at -59, so _pos still lands on
    // index 41.
    int offset = (_bufferOffset + _pos - _keepSizeBefore);
    if (offset > 0)
      offset--;

    int numBytes = (_bufferOffset + _streamPos - offset);

    for (i = 0; i < numBytes; i++)
      _buffer[i] = _buffer[offset + i];
    _bufferOffset -= offset;

    // append the bytes that did not fit into the buffer before
    if (_extraOffset > 0) {
      System.arraycopy(_extra, 0, _buffer, numBytes, _extraOffset);
      _streamPos += _extraOffset;
      _extraOffset = 0;
    }
  }

  public void setFinalBlock() {
    _state = 2;
    _posLimit = _streamPos;

    // Caps the limit at the last safe position, so MovePos still reaches MoveBlock when the stored
    // data runs past it.
    if (_streamPos + _bufferOffset > _pointerToLastSafePosition) {
      _posLimit = (_pointerToLastSafePosition - _bufferOffset);
    }
  }

  public int Write(byte[] data, int offset, int size) {
    int realWrittenSize = 0;
    // Free room is the block size minus the absolute end of the stored data, _bufferOffset +
    // _streamPos.
    int freeSpace = _blockSize - _bufferOffset + 0 - _streamPos;
    if (freeSpace > 0 && size > 0) {
      int count = Math.min(freeSpace, size);
      System.arraycopy(data, offset, _buffer, (_bufferOffset + _streamPos), count);
      offset += count;
      size -= count;
      _streamPos += count;
      realWrittenSize += count;
      // A position needs no checks only while _keepSizeAfter bytes of lookahead follow it.
      if (_streamPos >= _pos + _keepSizeAfter) {
        _posLimit = (_streamPos - _keepSizeAfter);
      }
    }
    freeSpace = _extra.length - _extraOffset;
    if (freeSpace > 0 && size > 0) {
      int count = Math.min(freeSpace, size);
      System.arraycopy(data, offset, _extra, _extraOffset, count);
      _extraOffset += count;
      realWrittenSize += count;
    }

    // State 1 tells the caller to stop writing; MovePos clears it after the position passes
    // _posLimit.
    if (_extraOffset == _extra.length) {
      _state = 1; // extra buffer is full
    }
    return realWrittenSize;
  }

  public void Create(int keepSizeBefore, int keepSizeAfter, int keepSizeReserv) {
    _keepSizeBefore = keepSizeBefore;
    _keepSizeAfter = keepSizeAfter;
    int newBlockSize = keepSizeBefore + keepSizeAfter + keepSizeReserv;
    // The block is reallocated only when its size changes, while the overflow array is rebuilt on
    // every call and holds at most 32 KiB.
    if (_buffer == null || _blockSize != newBlockSize) {
      _blockSize = newBlockSize;
      _buffer = new byte[_blockSize];
    }
    _pointerToLastSafePosition = (_blockSize - keepSizeAfter);
    _extra = new byte[Math.min(keepSizeReserv, 32 * 1024)];
  }

  public void Init() {
    _bufferOffset = 0;
    _pos = 0;
    _streamPos = 0;
    _state = 0;
  }

  public void MovePos() {
    _pos++;
    if (_pos > _posLimit) {
      int pointerPos = (_bufferOffset + _pos);
      if (pointerPos > _pointerToLastSafePosition) {
        MoveBlock();
      }
      if (_state == 1) {
        _state = 0;
      }
    }
  }

  public byte GetIndexByte(int index) {
    return _buffer[_bufferOffset + _pos + index];
  }

  public int GetMatchLen(int index, int distance, int limit) {
    // In the final block the comparison is clamped to the stored data. For example, _pos 10, index
    // 1 and _streamPos 20 cut limit to 9.
    if (_state == 2 && (_pos + index + limit > _streamPos)) {
      limit = (_streamPos - (_pos + index));
    }
    // A distance of 0 compares against the byte just before the compared one.
    ++distance;
    int pby = _bufferOffset + _pos + index;

    int i;
    for (i = 0; i < limit && _buffer[pby + i] == _buffer[pby + i - distance]; i++)
      ;
    return i;
  }

  public int GetNumAvailableBytes() {
    return (_streamPos - _pos);
  }

  /**
   * Adding to _bufferOffset while subtracting the same amount from the relative positions leaves
   * every absolute buffer index unchanged.
   */
  public void ReduceOffsets(int subValue) {
    _bufferOffset += subValue;
    _posLimit -= subValue;
    _pos -= subValue;
    _streamPos -= subValue;
  }
}
