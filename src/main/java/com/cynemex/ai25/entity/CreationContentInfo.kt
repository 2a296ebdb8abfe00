package com.cynemex.ai25.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One field of a writing template's form. itemType picks the item layout; the Type2/Type3
 * settings belong to those item types.
 */
data class CreationContentInfo(
    override val itemType: Int = 0,
    val title: String = "",
    val notNull: Boolean = false,
    val data: List<String>? = null,
    val spanCount: Int = 0,
    val showClearTextType2: Boolean = false,
    val showNumType2: Boolean = false,
    val maxType2: Int = 0,
    val inputPrompt: String? = null,
    val showNumType3: Boolean = false,
    val maxType3: Int = 0,
) : MultiItemEntity
