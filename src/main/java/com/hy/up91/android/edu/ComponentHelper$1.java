package com.hy.up91.android.edu;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class ComponentHelper$1 extends TypeToken<HashMap<String, HashMap<String, int[]>>> {
}
