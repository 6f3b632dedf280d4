// Stand-in (stubs/) for Tapjoy: a purchase or reward request from content.
package com.tapjoy;

public interface TJActionRequest {
}
