package com.wellebex.widget.nestedscrollview;

public class MaxHeightRecyclerView {
}
