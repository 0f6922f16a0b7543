/*
 * LeScanner posts this as its five-second timeout; running it stops that scanner's scan.
 */
package com.ixreno.ble.scan;

final class ScanTimeoutTask implements Runnable {

    final LeScanner scanner;

    ScanTimeoutTask(LeScanner scanner) {
        this.scanner = scanner;
    }

    @Override public final void run() {
        scanner.scan(false);
    }

}
