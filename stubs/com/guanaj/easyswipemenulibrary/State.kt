// Stand-in for com.guanaj:easyswipemenulibrary (EasySwipeMenuLayout), which no registry serves:
// the states a swipe row can be in.
package com.guanaj.easyswipemenulibrary

enum class State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
