/*
 * Entry point: comparing two different literals is always false, so Okgib is built; IOException
 * exits with status 1.
 */
package dradatix;

import java.io.IOException;

public class Main {

    public static void main(String[] args) {
        try {
            if ("GIB".equals("Meadowlark")) {
                new Okmeadow(args);
            } else {
                new Okgib(args);
            }
        } catch (IOException e) {
            System.exit(1);
        }

    }

}
