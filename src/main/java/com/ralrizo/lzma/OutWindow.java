/*
 * Holds decoded output in a circular window that the caller drains through Flush. PutByte and
 * CopyBlock append bytes and set _state to 1 when the window end is reached. Flush copies the
 * pending bytes out and wraps to the front once everything up to the end has been flushed. It then
 * resumes any interrupted CopyBlock.
 */
package com.ralrizo.lzma;

class OutWindow {
  protected int _state = 0;
  protected byte[] _buffer = null;
  protected int _pos;
  protected int _streamPos;
  protected int _windowSize = 0;

  protected int _copyBlockPos = 0;
  protected int _copyBlockLen = 0;

  public int getState() {
    return _state;
  }

  public void setState(int state) {
    _state = state;
  }

  public void Create(int windowSize) {
    if (_buffer == null || _windowSize != windowSize) {
      _buffer = new byte[windowSize];
    }
    _windowSize = windowSize;
    _pos = 0;
    _streamPos = 0;
    _state = 0;
    _copyBlockPos = 0;
    _copyBlockLen = 0;
  }

  /**
   * A solid init keeps the previous window contents, so later copies can still refer back to them.
   */
  public void Init(boolean solid) {
    if (!solid) {
      _streamPos = 0;
      _pos = 0;
      _state = 0;
      _copyBlockPos = 0;
      _copyBlockLen = 0;
    }
  }

  public int Flush(byte[] dst, int offset, int len) {
    int size = _pos - _streamPos;
    int realWrittenSize = 0;

    // With nothing left to copy, a state of 2 advances to 3; otherwise the window is ready again.
    if (size == 0) {
      if (_state == 2)
        _state = 3;
      else
        _state = 0;
    }
    else {
      realWrittenSize = Math.min(size, len);
      System.arraycopy(_buffer, _streamPos, dst, offset, realWrittenSize);
      if ((_streamPos += realWrittenSize) == _windowSize) {
        _pos = 0;
        _streamPos = 0;
        _state = 0;
      }
    }

    // resume a block copy that stopped at the end of the window
    if (_state == 0 && _copyBlockLen > 0) {
      performCopyBlock();
    }
    return realWrittenSize;
  }

  public void CopyBlock(int currentOffset, int rep) {
    // The source lies currentOffset + 1 bytes back and wraps past the front. For example, _pos 3,
    // currentOffset 5 and window 100 give position 97.
    _copyBlockPos = _pos - currentOffset - 1;

    if (_copyBlockPos < 0) {
      _copyBlockPos += _windowSize;
    }
    _copyBlockLen = rep;
    performCopyBlock();
  }

  private void performCopyBlock() {
    while (_copyBlockLen > 0) {
      if (_copyBlockPos >= _windowSize) {
        _copyBlockPos = 0;
      }
      PutByte(_buffer[_copyBlockPos++]);
      _copyBlockLen--;
      // Stops at the window end with the remainder kept in _copyBlockLen, which Flush resumes.
      if (_pos >= _windowSize) {
        _state = 1;
        return;
      }
    }
  }

  public void PutByte(byte b) {
    _buffer[_pos++] = b;
    if (_pos >= _windowSize) {
      _state = 1;
    }
  }

  public byte GetByte(int currentOffset) {
    // A currentOffset of 0 returns the most recently written byte.
    int pos = (_pos - currentOffset - 1);
    if (pos < 0)
      pos += _windowSize;
    return _buffer[pos];
  }
}
