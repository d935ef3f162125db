/*
 * Invokes the declared methods of a class by reflection and joins the string forms of their return
 * values, visiting them in ascending order of the first character of each method name.
 */
package app.debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

public class MethodDumper {
    // Concatenates the results of the class's declared methods, ordered by the first letter of their names
    public static String describeMethods(Class<?> clazz) {
        Method[] methods = clazz.getDeclaredMethods();
        Integer[] firstChars = new Integer[methods.length];
        int index = 0;
        for (Method method : methods ) {
            firstChars[index++] = (int) method.getName().charAt(0);
        }
        Arrays.sort(firstChars, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Char codes lie between 0 and 65535, so this subtraction cannot overflow.
                return o1 - o2;
            }
        });
        String outcome = "";
        for (int i = 0; i < firstChars.length; i++) {
            int currentChar = firstChars[i];
            int j = 0;
            // Picks the earliest method in declared order with this first character, so names
            // sharing a letter, such as get and go, all map to that one method, which is then
            // invoked once per such name.
            for (int k = 0 ; k < methods.length ; k++) {
                if (currentChar == methods[k].getName().charAt(0)) {
                    j = k;
                    break;
                }
            }
            try {
                outcome += methods[j].invoke(clazz);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return outcome;
    }
}
