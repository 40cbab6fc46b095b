// Stand-in for Glide 3.7.0's RequestManagerTreeNode; SupportRequestManagerFragment's inner class implements it.
package com.bumptech.glide.d;

public interface RequestManagerTreeNode {
}
