/*
 * Renders arbitrary objects as multi-line text for log messages. toString picks a rendering: every
 * Map goes through map2String, objects whose toString comes from Object or from a class named
 * ending in AbstractEntity are dumped field by field through commons-lang reflection with STYLE,
 * and anything else uses its own toString. Field values in a dump pass through Logger.toString,
 * which delegates back here, so nested objects recurse one indent level deeper.
 */
package com.torrelor.log;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DeepToStringStyle extends ToStringStyle {

    private final static long serialVersionUID = 1L;

    /**
     * Shared instance handed to reflectionToString; the private constructor leaves it as the only
     * instance.
     */
    final static public ToStringStyle STYLE = new DeepToStringStyle();

    private DeepToStringStyle() {
        super();
        setContentStart("[");
        // Fields print one per line, indented four spaces, and the closing bracket sits on its own
        // line.
        setFieldSeparator(SystemUtils.LINE_SEPARATOR + "    ");
        setFieldSeparatorAtStart(true);
        setContentEnd(SystemUtils.LINE_SEPARATOR + "]");
        setUseShortClassName(true);
    }

    @Override
    protected void appendDetail(StringBuffer buffer, String fieldName, Object value) {
        String fieldValue = Logger.toString(value);
        // Re-indents a nested multi-line value under its field, e.g. "Foo[\n    x=1\n]" becomes
        // "Foo[\n        x=1\n    ]".
        fieldValue = fieldValue.replace("\n", "\n    ");
        buffer.append(fieldValue);
    }

    /**
     * Maps and collections are sent to the Object overload so they get the same recursive
     * rendering instead of the default ToStringStyle output.
     */
    @Override
    @SuppressWarnings("rawtypes")
    protected void appendDetail(StringBuffer buffer, String fieldName, Map coll) {
        appendDetail(buffer, fieldName, (Object) coll);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void appendDetail(StringBuffer buffer, String fieldName, Collection coll) {
        appendDetail(buffer, fieldName, (Object) coll);
    }

    public static String toString(Object value) {
        if (value == null) {
            return "null";
        }
        try {
            // Checked before reflection, so any Map, whatever its toString, gets key=value text
            // with recursively rendered entries.
            if (value instanceof Map) {
                return map2String((Map<?, ?>) value);
            }
            Method method = value.getClass().getMethod("toString");
            if (method.getDeclaringClass().equals(Object.class) || method.getDeclaringClass().getName().endsWith("AbstractEntity")) {
                return ToStringBuilder.reflectionToString(value, STYLE);
            }
            if (method.getDeclaringClass().equals(AbstractMap.class)) {
                return map2String((Map<?, ?>) value);
            }
            return value.toString();
        } catch (Throwable e) {
            // Failures in reflection, nested rendering or the value's own toString become text
            // instead of an exception.
            return "toString() Error:" + e.getMessage();
        }
    }

    /**
     * Each entry is followed by a newline, so a HashMap holding a=1 yields "HashMap{a=1\n}" and an
     * empty map yields "HashMap{}".
     */
    static public String map2String(Map<?, ?> map) {
        StringBuffer buf = new StringBuffer();
        buf.append(map.getClass().getSimpleName());
        buf.append("{");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            buf.append(toString(entry.getKey()));
            buf.append("=");
            buf.append(toString(entry.getValue()));
            buf.append("\n");
        }
        buf.append("}");
        return buf.toString();
    }
}
