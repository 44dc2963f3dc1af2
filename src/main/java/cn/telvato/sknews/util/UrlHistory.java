/*
 * A string stack kept in an ArrayDeque, where the head of the deque is the top: push adds at the
 * head, while pop and peek read the head. Empty strings are never stored, and pop on an empty
 * stack logs and returns null instead of throwing.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 自定义栈
 */

public class UrlHistory {

    private static final String tag = "i0";

    private Deque<String> stack = new ArrayDeque<>();

    /**
     * 入栈
     * @param data
     */
    public void push(String data) {
        try {
            // null and empty strings are logged and dropped, since ArrayDeque would reject a null.
            if (!TextUtils.isEmpty(data))
                stack.addFirst(data);
            else
                LogUtil.logError(tag,"push 的数据为null");
        }catch (Exception e){
            LogUtil.logError(tag,e.getMessage());
        }

    }

    /**
     * 出栈
     * @return
     */
    public String pop (){
        String retVal = null;

        try{
            if (stack == null || stack.isEmpty()){
                LogUtil.logError(tag,"栈中数据为空");
            }else{
                retVal = stack.removeFirst();
            }
        }catch (Exception e){
            LogUtil.logError(tag,e.getMessage());
        }

        return retVal;
    }

    public int size(){
        return stack.size();
    }

    @Override
    public String toString(){
        return stack.toString();
    }

    /**
     * Returns null when the stack is empty and leaves the stack unchanged.
     */
    public String peek()
    {
        return stack.peekFirst();
    }

}
