package util.common;

import net.jcip.annotations.NotThreadSafe;

/**
 * Mutable holder of a single value. This class is NOT thread safe.
 */
@NotThreadSafe
public class MutableHolder<T> {

  /**
   * Public field: direct writes bypass setValue, and nothing synchronizes access, so share between
   * threads only with outside locking.
   */
  public T value;

  /**
   * Creates a new mutable holder with no value set. The internal value is initialised to
   * {@code null}.
   */
  public MutableHolder() {

    value = null;
  }

  /**
   * Creates a new mutable holder of the specified value.
   *
   * @param value The value to hold. May be {@code null}.
   */
  public MutableHolder(T value) {

    this.value = value;
  }

  /** Gets the current value. */
  public T getValue() {
    return value;
  }

  /** Sets a new value. */
  public void setValue(T value) {
    this.value = value;
  }
}
