package com.belderex.newsfeature.video

import m0.k1_2

internal class MovementSpec(
    private val isMoving: k1_2<Boolean>,
) : () -> q.a1_2 {
    override fun invoke(): q.a1_2 {
        // While moving all spring parameters keep their defaults
        return if (`_NewsVideoController$7`.`invoke$lambda$15`(isMoving)) {
            q.k_2.j(0f, 0f, null, 7, null)
        } else {
            q.k_2.j(0.75f, 200f, null, 4, null)
        }
    }
}
