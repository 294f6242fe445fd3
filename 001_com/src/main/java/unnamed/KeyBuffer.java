/*
 * Queues key presses and releases as (code, char) pairs in a 50-entry ring buffer: keyPressed and
 * keyReleased write at tail, and readKey consumes from head. Digit keys and their letter aliases
 * become one of "0123456789*#", negative device codes -1 to -8 become chars 0 to 7, and other keys
 * are dropped. The methods that touch head and tail are synchronized on the buffer.
 */
package unnamed;

public final class KeyBuffer {

  private static final int BUFFER_LENGTH = 50;
  /**
   * codes[i] is 0 for a press and 1 for a release of chars[i].
   */
  public byte[] codes;
  public char[] chars;
  public int head;
  public int tail;
  public int lastCode;
  public char lastChar;
  /**
   * Needed because head equals tail both when empty and when 50 unread entries fill the ring.
   */
  public boolean available;

  public KeyBuffer() {
    this.codes = new byte[KeyBuffer.BUFFER_LENGTH];
    this.chars = new char[KeyBuffer.BUFFER_LENGTH];
    this.tail = 0;

    this.reset();
  }

  public final boolean hasKey() {
    return this.available;
  }

  public final int getLastCode() {
    return this.lastCode;
  }

  public synchronized final char readKey() {
    if (this.available) {
      // readKey is synchronized like both key methods, so a read never runs at the same time as a
      // push.
      this.lastCode = (int)this.codes[this.head];
      this.lastChar = this.chars[this.head];

      ++this.head;
      if (this.head == KeyBuffer.BUFFER_LENGTH) {
        this.head = 0;
      }

      this.available = (this.head != this.tail);
      return this.lastChar;
    } else {
      return '\uFFFF'; // Character out of bounds
    }
  }

  private void reset() {
    this.available = false;
    this.head = 0;
  }

  public synchronized final void clear() {
    // Moving head to tail drops every pending entry without touching the arrays.
    this.head = this.tail;
    this.available = false;
  }

  /**
   * After 50 pushes with no read, tail reaches head again and later pushes overwrite the oldest
   * unread entries.
   */
  private void push(byte code, char chr) {
    this.chars[this.tail] = chr;
    this.codes[this.tail] = code;

    ++this.tail;
    if (this.tail == KeyBuffer.BUFFER_LENGTH) {
      this.tail = 0;
    }

    this.available = true;
  }

  /**
   * Returns the key's index in "0123456789*#" (for example 'g' gives 5, so the char '5'), or -1
   * for any other code.
   */
  private static final int keyToDigit(int keyCode) {

    // Digit keys, plus the letter keys that stand in for them
    int digit = 0;
    switch (keyCode) {
      case '0':
      case 'M':
      case 'm':
        digit = 0;
        break;
      case '1':
      case 'R':
      case 'r':
        digit = 1;
        break;
      case '2':
      case 'T':
      case 't':
        digit = 2;
        break;
      case '3':
      case 'Y':
      case 'y':
        digit = 3;
        break;
      case '4':
      case 'F':
      case 'f':
        digit = 4;
        break;
      case '5':
      case 'G':
      case 'g':
        digit = 5;
        break;
      case '6':
      case 'H':
      case 'h':
        digit = 6;
        break;
      case '7':
      case 'V':
      case 'v':
        digit = 7;
        break;
      case '8':
      case 'B':
      case 'b':
        digit = 8;
        break;
      case '9':
      case 'N':
      case 'n':
        digit = 9;
        break;
      case '*':
      case 'U':
      case 'u':
        digit = 10;
        break;
      case '#':
      case 'J':
      case 'j':
        digit = 11;
        break;
      default:
        digit = -1;
        break;
    }

    return digit;
  }

  private static final char keyToSpecial(int keyCode) {

    // Negative key codes are device-specific keys
    char specialChar = '\uFFFF';
    switch (keyCode) {
      case -1:
        specialChar = 5;
        break;
      case -2:
        specialChar = 6;
        break;
      case -3:
        specialChar = 3;
        break;
      case -4:
        specialChar = 4;
        break;
      case -5:
        specialChar = 2;
        break;
      case -6:
        specialChar = 0;
        break;
      case -7:
        specialChar = 1;
        break;
      case -8:
        specialChar = 7;
        break;
    }

    return specialChar;
  }

  /**
   * The digit mapping is tried first; a key matching neither table pushes nothing.
   */
  public synchronized final void keyPressed(int keyCode) {
    int digit = KeyBuffer.keyToDigit(keyCode);
    if (digit != -1) {
      this.push((byte)0, "0123456789*#".charAt(digit)); // 0 = pressed
      return;
    }

    char specialCharacter = KeyBuffer.keyToSpecial(keyCode);
    if (specialCharacter != '\uFFFF') {
      this.push((byte)0, specialCharacter);
    }
  }

  public synchronized final void keyReleased(int keyCode) {
    int digit = KeyBuffer.keyToDigit(keyCode);
    if (digit != -1) {
      this.push((byte)1, "0123456789*#".charAt(digit)); // 1 = released
      return;
    }

    char specialCharacter = KeyBuffer.keyToSpecial(keyCode);
    if (specialCharacter != '\uFFFF') {
      this.push((byte)1, specialCharacter);
    }
  }
}
