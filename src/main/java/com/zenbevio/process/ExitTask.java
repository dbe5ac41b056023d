/*
 * Runnable that ends the whole process with exit status zero whenever run.
 */
package com.zenbevio.process;

final class ExitTask implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
