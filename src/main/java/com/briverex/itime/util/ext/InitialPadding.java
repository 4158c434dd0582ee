/*
 * An immutable value holding four int padding amounts, left, top, right and bottom, with value
 * equality, hashing, copying and positional component accessors. Instances never change; copy and
 * copy$default return new ones.
 */
package com.briverex.itime.util.ext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitialPadding {
 private final int left;
 private final int top;
 private final int right;
 private final int bottom;
  /**
   * No range check is made, so negative values are stored as given.
   */
  public  InitialPadding(int left,  int top,  int right,  int bottom) {
     super();
     this.left = left;
      this.top = top;
     this.right = right;
       this.bottom = bottom;
     }
  // Bits set in mask keep the current value of the matching field
  public static InitialPadding copy$default(InitialPadding padding, int left, int top, int right, int bottom, int mask, Object marker) {
     // The marker argument is ignored. For example, mask 5 (bits 1 and 4) keeps this object's left
     // and right and takes top and bottom from the arguments.
     return padding.copy((mask & 1) != 0 ? padding.left : left, (mask & 2) != 0 ? padding.top : top, (mask & 4) != 0 ? padding.right : right,
             (mask & 8) != 0 ? padding.bottom : bottom);
  }
  public  final int getLeft() {
        return  left;
    }
  public  final int getTop() {
       return  top;
   }
     public  final int getRight() {
     return right;
  }
     public  final  int   getBottom () {
    return bottom;
    }
    @NotNull
    public  final  InitialPadding  copy(int   left,  int top,  int right,  int bottom) {
       return new InitialPadding(left, top, right, bottom);
   }
      /**
       * Equal only when the other object is also an InitialPadding with all four fields the same,
       * compared in the order left, top, right, bottom.
       */
      @Override
      public boolean equals(@Nullable Object other) {
      if (this == other) {
           return true;
         }
        if (!(other instanceof InitialPadding)) {
         return false;
        }
      InitialPadding that = (InitialPadding) other;
       if (left !=  that.left) {
           return false;
           }
      if (top !=  that.top) {
         return false;
      }
      if (right !=  that.right) {
      return false;
      }
      if (bottom !=  that.bottom) {
      return false;
      }
        return true;
            }
     @Override
     public int hashCode() {
      // Folds the fields with a multiplier of 31 in field order. For example, (1,2,3,4) gives 1,
      // then 33, then 1026, then 31810. Equal objects always get equal hashes, which keeps this
      // consistent with equals.
      int result = Integer.hashCode(left);
       result = 31 * result + Integer. hashCode(top);
       result = 31 * result + Integer. hashCode(right);
        result = 31 * result + Integer. hashCode(bottom);
          return result;
      }
   /**
    * The component methods return the fields in constructor order, left, top, right, bottom.
    */
   public  final int  component1() {
    return  left;
   }
    public final int component2() {
           return  top;
     }
     public  final int component3() {
      return right;
    }
      public  final int component4() { return bottom; }
      @Override
      @NotNull
      public  String toString() {
           return "InitialPadding(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
      }
}
