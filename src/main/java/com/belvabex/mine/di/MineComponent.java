package com.belvabex.mine.di;

import com.belvabex.mine.score.myscore.MyScoreListFragment;

import dagger.Component;

/**
 * Injects the mine area's MVP fragments with their presenters.
 */
@Component
public interface MineComponent {
    void inject(MyScoreListFragment fragment);
}
