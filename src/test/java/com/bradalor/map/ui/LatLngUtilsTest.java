package com.bradalor.map.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatLngUtilsTest {

  @Test
  public void gps2mGivesGreatCircleMetres() {
    // One degree of longitude on the equator: 2 * PI * 6378137 / 360.
    assertEquals(111319.49, LatLngUtils.gps2m(0, 0, 0, 1), 0.01);
    // Tian'anmen (Beijing) to People's Square (Shanghai), about 1067 km, either way round.
    assertEquals(1067000, LatLngUtils.gps2m(39.9087, 116.3975, 31.2304, 121.4737), 5000);
    assertEquals(LatLngUtils.gps2m(39.9087, 116.3975, 31.2304, 121.4737),
        LatLngUtils.gps2m(31.2304, 121.4737, 39.9087, 116.3975), 1e-6);
  }
}
