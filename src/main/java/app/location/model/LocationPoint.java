/*
 * Holds one location fix as public mutable fields, filled either one by one through setters or all
 * at once from an Android Location plus a battery value. toMap and toString export the same eleven
 * keys under the same names, leaving out provider. Both read time directly, so time must be set
 * (the Location constructor or setTime) before either is called, or they throw
 * NullPointerException.
 */
package app.location.model;

import android.location.Location;
import android.os.Build;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationPoint {

    public long id;
    public Date time;
    public double latitude;
    public double longitude;
    public double altitude;
    public double speed;
    /**
     * Stays 0 unless set explicitly or filled by the Location constructor on API level O or later.
     */
    public double speedAccuracy = 0;
    public double bearing;
    public double accuracy;
    public double battery;
    public String provider;
    public boolean mock;

    public LocationPoint() {
    }

    public void setId(long id) { this.id = id; }
    public double getAltitude() { return altitude; }
    public double getBattery() { return battery; }
    public double getBearing() { return bearing; }
    public String getProvider() { return provider; }
    public long getId() { return id; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public boolean isMock() { return mock; }
    public double getSpeed() { return speed; }
    public double getSpeedAccuracy() { return speedAccuracy; }
    public Date getTime() {
        return time;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", this.id);
        // Multiplying by 1.0 turns the epoch milliseconds into a double, so 1500L is stored as
        // 1500.0, while id is stored as a long.
        map.put("timestamp", this.time.getTime() * 1.0);
        map.put("lat", this.latitude);
        map.put("lng", this.longitude);
        map.put("altitude", this.altitude);
        map.put("speed", this.speed);
        map.put("speedAccuracy", this.speedAccuracy);
        map.put("bearing", this.bearing);
        map.put("accuracy", this.accuracy);
        map.put("batt", this.battery);
        map.put("mock", this.mock);
        return map;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by hand; values are appended unquoted, and provider is not
        // included.
        return new StringBuilder("{")
            .append("\"id\"").append(":").append(this.id)
            .append(", \"timestamp\"").append(":").append(this.time.getTime())
            .append(", \"lat\"").append(":").append(this.latitude)
            .append(", \"lng\"").append(":").append(this.longitude)
            .append(", \"altitude\"").append(":").append(this.altitude)
            .append(", \"speed\"").append(":").append(this.speed)
            .append(", \"speedAccuracy\"").append(":").append(this.speedAccuracy)
            .append(", \"bearing\"").append(":").append(this.bearing)
            .append(", \"accuracy\"").append(":").append(this.accuracy)
            .append(", \"batt\"").append(":").append(this.battery)
            .append(", \"mock\"").append(":").append(this.mock)
            .append("}").toString();
    }

    public void setProvider(String provider) { this.provider = provider; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public void setBattery(double battery) { this.battery = battery; }
    public void setBearing(double bearing) { this.bearing = bearing; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setSpeed(double speed) { this.speed = speed; }
    public void setSpeedAccuracy(double speedAccuracy) { this.speedAccuracy = speedAccuracy; }

    /**
     * Copies the fix's fields, converting speed to knots while speedAccuracy keeps metres per
     * second, so the two are in different units.
     */
    public LocationPoint(String provider, Location location, double battery) {
        this.provider = provider;
        this.time = new Date(location.getTime());
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.altitude = location.getAltitude();
        // Example: 10 m/s becomes 10 × 1.943844 = 19.43844 knots.
        this.speed = location.getSpeed() * 1.943844;  // m/s to knots
        // getSpeedAccuracyMetersPerSecond exists only from API 26, so older devices keep the
        // default of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          this.speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
        }
        this.bearing = location.getBearing();
        // Accuracy is copied whenever the fix has one. Fixes without it keep accuracy 0.
        if (location.hasAccuracy()) {
            this.accuracy = location.getAccuracy();
        }
        this.battery = battery;
        // Marks fixes delivered by a mock location provider; isFromMockProvider is deprecated on
        // newer Android versions but still callable.
        this.mock = location.isFromMockProvider();
    }

    /**
     * Accepts null, but a null time makes toMap and toString throw.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) { this.accuracy = accuracy; }

    public void setMock(boolean mock) { this.mock = mock; }
}
