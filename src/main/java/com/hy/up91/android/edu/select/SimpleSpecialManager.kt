/*
 * Holds the SimpleSpecial chosen by the logged-in user. It stores that choice in an ObjectCache
 * under a fixed prefix plus the user id, and reads it once when the object is first used. Setting
 * a non-null special stores it, passes its id to GlobalVariable and AppConfig, then notifies the
 * registered listeners. reloadForCurrentUser must be called after the user changes, so that the
 * key follows the new user id.
 */
package com.hy.up91.android.edu.select

import com.hy.up91.android.edu.base.config.AppConfig
import com.hy.up91.android.edu.select.special.SimpleSpecial
import com.nd.hy.android.commons.cache.ObjectCache
import com.nd.hy.android.hermes.assist.AssistModule
import com.nd.hy.android.hermes.assist.GlobalVariable
import com.nd.hy.android.hermes.frame.base.AppContextUtil

object SimpleSpecialManager {
    interface SpecialChangeListener{
        fun onSpecialChanged()
    }
    // 缓存用户选择的SimpleSpecial
    private var cacheKey: String = "SIMPLE_SPECIAL"+ AssistModule.INSTANCE.userState.userId
    private val cache = ObjectCache<String, SimpleSpecial>(AppContextUtil.getContext(), "SIMPLE_SPECIAL", SimpleSpecial::class.java)
    private var currentSpecial: SimpleSpecial? = cache.get(cacheKey)
    private val listeners = mutableListOf<SpecialChangeListener>()

    fun getCurrentSpecial(): SimpleSpecial? = currentSpecial

    fun setCurrentSpecial(special: SimpleSpecial?){
        if (special != null) {
            cache.put(cacheKey, special)
        }
        currentSpecial = special
        // Null clears only the in-memory value; the cached entry, the global ids and the listeners
        // are left untouched.
        if (special == null) return
        GlobalVariable.getInstance().setSpecialId(special.id)
        AppConfig.setSpecialId(special.id)
        listeners.forEach { it.onSpecialChanged() }
    }

    fun addListener(listener: SpecialChangeListener){
        listeners.add(listener)
    }

    fun removeListener(listener: SpecialChangeListener){
        listeners.remove(listener)
    }

    /**
     * 重新加载一次当前登陆用户的对应的特殊化
     */
    fun reloadForCurrentUser(){
        // If nothing is cached under the new key, setCurrentSpecial gets null, so the value
        // becomes null and no listener fires.
        cacheKey = "SIMPLE_SPECIAL"+ AssistModule.INSTANCE.userState.userId
        setCurrentSpecial(cache.get(cacheKey))
    }
}
