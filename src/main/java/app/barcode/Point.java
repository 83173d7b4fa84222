/*
 * Mutable integer coordinate pair whose equality and hash code use both x and y.
 */
package app.barcode;

/**
 * 保存 x、y 两个整数坐标
 */
public final class Point {
  public int y;
  public int x;

  public int getY() {
    return y;
  }

  public int getX() {
    return x;
  }

  /**
   * 判断两个Point是否相等，只有他们的x,y坐标都相等的情况下才能称为相等
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Point) {
      Point other = (Point) o;
      return this.x == other.x && this.y == other.y;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: (2, 5) hashes to 2 × 32713 + 5 = 65431; equal points always hash equally.
    return x * 32713 + y;
  }

  @Override
  public String toString() {
    return x + "" + y;
  }
}
