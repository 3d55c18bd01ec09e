/*
 * Polls up to two temperature sensors on each run, then re-posts itself on sensorHandler with a
 * one-second delay, so each run schedules the next. sensorDriver comes from P.g(), and
 * secondSensorDriver is reached through sensorDriver.h(). Each driver gets the "C" or "F" unit
 * matching scaleType when it is obtained. yoctoSensor1Index and yoctoSensor2Index choose which
 * sensor (1 or 2) feeds mainSeekBar and secondSeekBar. A bar's manual buttons are disabled while a
 * sensor drives it. A driver whose e() is false is dropped, so a later poll looks it up again.
 */
package alex.coffeeroasterpro;

import android.widget.Toast;

import b.a.modules.P;
import b.a.modules.k;
import b.a.modules.p;

class SensorPollTask implements Runnable {
    /**
     * The view holds all the state this task shares across runs: drivers, pollCycle, pointCount
     * and the handler.
     */
    final RoastingView roastingView;

    SensorPollTask(RoastingView roastingView) {
        this.roastingView = roastingView;
    }

    @Override
    public void run() {
        try {
            // pollCycle cycles from 0 to 5, so k.c() runs on every sixth poll: the 1st, 7th,
            // 13th and so on.
            if (this.roastingView.pollCycle == 0) {
                k.c();
            }
            this.roastingView.pollCycle = (this.roastingView.pollCycle + 1) % 6;
            if (this.roastingView.sensorDriver == null) {
                // A null result leaves the field null, so the lookup is retried on the next poll.
                this.roastingView.sensorDriver = P.g();
                if (this.roastingView.sensorDriver != null) {
                    if (this.roastingView.scaleType == 1) {
                        // Here the unit is set only when a driver is first obtained.
                        this.roastingView.sensorDriver.c("C");
                    } else {
                        this.roastingView.sensorDriver.c("F");
                    }
                }
            }
            // The second sensor can only be obtained while a first driver exists.
            if ((this.roastingView.sensorDriver != null) && (this.roastingView.secondSensorDriver == null)) {
                this.roastingView.secondSensorDriver = this.roastingView.sensorDriver.h();
                if (this.roastingView.secondSensorDriver != null) {
                    if (this.roastingView.scaleType == 1) {
                        this.roastingView.secondSensorDriver.c("C");
                    } else {
                        this.roastingView.secondSensorDriver.c("F");
                    }
                }
            }

            // Readings from the second sensor reach the bars only when secondSeekEnabled is set,
            // and index 2 selects this sensor.
            if ((this.roastingView.secondSensorDriver != null) && (this.roastingView.secondSensorDriver.e())) {
                if (this.roastingView.secondSeekEnabled) {
                    if (this.roastingView.yoctoSensor1Index == 2) {
                        if (this.roastingView.scaleType == 1) {
                            // The cast truncates before the offset is subtracted: a reading of
                            // 201.9 gives 201, whereas the MQTT path would round it to 202.
                            this.roastingView.mainSeekBar.setProgress((int) this.roastingView.secondSensorDriver.f() - this.roastingView.celsiusOffset);
                        } else {
                            this.roastingView.mainSeekBar.setProgress((int) this.roastingView.secondSensorDriver.f() - this.roastingView.fahrenheitOffset);
                        }
                        // The manual buttons for this bar are disabled while a sensor controls it.
                        this.roastingView.setMainButtonsEnabled(false);
                    }
                    if (this.roastingView.yoctoSensor2Index == 2) {
                        if (this.roastingView.scaleType == 1) {
                            this.roastingView.secondSeekBar.setProgress((int) this.roastingView.secondSensorDriver.f() - this.roastingView.celsiusOffset);
                        } else {
                            this.roastingView.secondSeekBar.setProgress((int) this.roastingView.secondSensorDriver.f() - this.roastingView.fahrenheitOffset);
                        }
                        this.roastingView.setSecondButtonsEnabled(false);
                    }
                }
            }
            if ((this.roastingView.sensorDriver != null) && (this.roastingView.sensorDriver.e())) {
                if (this.roastingView.yoctoSensor1Index == 1) {
                    if (this.roastingView.scaleType == 1) {
                        this.roastingView.mainSeekBar.setProgress((int) this.roastingView.sensorDriver.f() - this.roastingView.celsiusOffset);
                    } else {
                        this.roastingView.mainSeekBar.setProgress((int) this.roastingView.sensorDriver.f() - this.roastingView.fahrenheitOffset);
                    }
                    this.roastingView.setMainButtonsEnabled(false);
                }
                if (this.roastingView.yoctoSensor2Index == 1) {
                    if (this.roastingView.scaleType == 1) {
                        this.roastingView.secondSeekBar.setProgress((int) this.roastingView.sensorDriver.f() - this.roastingView.celsiusOffset);
                    } else {
                        this.roastingView.secondSeekBar.setProgress((int) this.roastingView.sensorDriver.f() - this.roastingView.fahrenheitOffset);
                    }
                    this.roastingView.setSecondButtonsEnabled(false);
                }
                // autoMeasureInterval must be nonzero. Zero throws ArithmeticException, which escapes
                // the catch and skips the re-post.
                if ((this.roastingView.running) && (this.roastingView.elapsedTime % this.roastingView.autoMeasureInterval == 0)
                        && ((this.roastingView.yoctoSensor1Index == 1) || (this.roastingView.yoctoSensor1Index == 2) || (this.roastingView.yoctoSensor2Index == 1) || (this.roastingView.yoctoSensor2Index == 2))) {
                    // Points are recorded only inside the online branch of the first sensor. For
                    // example, with autoMeasureInterval 5, recording happens when elapsedTime is
                    // 0, 5, 10 and so on.
                    this.roastingView.recordMeasurePoint("");
                }
            } else {
                // The warning shows only on polls where pointCount is a multiple of 5, not on every
                // offline poll.
                if (this.roastingView.pointCount % 5 == 0) {
                    Toast.makeText(this.roastingView.getApplicationContext(), "sensor offline", Toast.LENGTH_SHORT).show();
                    this.roastingView.setMainButtonsEnabled(true);
                    this.roastingView.setSecondButtonsEnabled(true);
                }
                // The driver is cleared on every offline poll, not only on the polls that show the
                // warning.
                this.roastingView.sensorDriver = null;
            }
            if ((this.roastingView.secondSensorDriver != null) && (!this.roastingView.secondSensorDriver.e())) {
                // A second driver that reports e() false is dropped so that h() is called again
                // later.
                this.roastingView.secondSensorDriver = null;
            }
            // This line is not reached after a p exception, so pointCount stays the same on that
            // poll.
            this.roastingView.pointCount += 1;
        } catch (p exception) {
            // The p exception is thrown by the driver calls inside the try; its message is shown
            // in a long toast.
            Toast.makeText(this.roastingView.getApplicationContext(), "couldn't get temperature from sensor: " + exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        // This sits outside the try, so a poll that fails with p still schedules the next poll
        // about 1000 ms later.
        this.roastingView.sensorHandler.postDelayed(this.roastingView.sensorPoller, 1000L);
    }
}
