package com.lorvevia;

public final class R {
  private R() {
  }
}
