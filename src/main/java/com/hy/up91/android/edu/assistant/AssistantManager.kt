package com.hy.up91.android.edu.assistant

import com.hy.up91.android.edu.base.config.AppConfig
import com.hy.up91.android.edu.model.AssisttantVo
import com.hy.up91.android.edu.service.AppUserState
import com.hy.up91.android.edu.service.cache.LocalStore

/**
 * The teaching assistant of the user's current special, as last loaded from the server
 * (SpecialLoader keeps it up to date). Kept per user and special.
 */
class AssistantManager private constructor() {

    companion object {
        private const val STORE = "SPECIAL_ASSISTANT"

        /** The assistant of the current special, null when it has none or it is not loaded yet. */
        fun getAssistant(): AssisttantVo? =
                LocalStore.get<AssisttantVo>(STORE, key(AppConfig.getSpecialId()), AssisttantVo::class.java)

        /** Stores the assistant of a special; null removes it. */
        fun saveAssistant(specialId: Int, assistant: AssisttantVo?) {
            LocalStore.put(STORE, key(specialId), assistant)
        }

        private fun key(specialId: Int): String = "${AppUserState.currentUserId()}_$specialId"
    }
}
