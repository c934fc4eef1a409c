package org.cocos2dx.lib;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Lua VM behind Cocos2d-x's bridge, which can't be had here. It records and
 * prints each string that Lua receives: "<function handle>:<string>" for a Lua function,
 * "<global name>:<string>" for a global one.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static final Set<Integer> retained = ConcurrentHashMap.newKeySet();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record(luaFunctionId + ":" + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName + ":" + value);
    }

    /**
     * Always returns 1 here, unlike Cocos2d-x, which returns the growing retain count.
     */
    public static int retainLuaFunction(int luaFunctionId) {
        retained.add(luaFunctionId);
        return 1;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        retained.remove(luaFunctionId);
        return 0;
    }

    private static int record(String call) {
        System.out.println("Lua <- " + call);
        received.add(call);
        return 0;
    }
}
