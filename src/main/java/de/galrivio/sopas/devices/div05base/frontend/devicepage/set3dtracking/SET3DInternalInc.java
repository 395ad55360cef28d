package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Internal Increment for displaying.
 * 
 * Provides a incrementor for displaying information objects relative to a
 * counter.
 * 
 */
public class SET3DInternalInc {

	// Counter of the internalInc, counts from 0 to incMaxValue
	private float inc = 0;

	// Count the Overflowevents of the inc
	private long overflowcount = 1L;

	private Timer timer;

	private static final int TIMER_RATE = 100;

	protected long incMaxValue;

	protected int encoderBits = 16;

	private double speedfactor = 1;

	private final SET3DSettings settings;

	// Incrementor, which should be used to Synch with
	private SET3DInternalInc synchIncrementor;

	// Boolean, to check the state of synchTo
	private boolean synchToInternalInc = false;

	// Flag to reinit the Controller (only if internal and external Incrementer
	// are synched
	private boolean controllerReInit = false;

	// Previous Offset Buffer
	private final ValueBuffer offsetBuffer = new ValueBuffer(4);

	//Controller parameters;
	private float KP = 0.00014285714f;
	private float KI = 2.8571429e-05f;
	private float KD = 4.5454544e-07f;

	private int maxOffset = 2500;
	
	/**
	 * Constructor// initializes the boundary values from the settings. 
	 * 
	 */
	public SET3DInternalInc(SET3DSettings settings) {
		super();

		this.incMaxValue = settings.incMaxValue;
		this.encoderBits = settings.encoderBits;
		this.settings = settings;
		// The offset limit is fixed at 2.5 length units. With incrementLength 0.001 that is 2500
		// increments.
		this.maxOffset = (int)(2.5/settings.incrementLength);
	}

	public void start() {
		timer = new Timer("InternalIncrement");
		// Runs every 10 ms, so 100 ticks make one second.
		timer.scheduleAtFixedRate(new Task(), 0, 10);
	}

	public void stop() {
		synchToInternalInc = false;
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Returns the Increment without Overflow.
	 * 
	 * @return Increments without Counteroverflow
	 */
	public long getInc() {
		return (long) inc;
	}

	protected long getOverflowcount() {
		return overflowcount;
	}

	/**
	 * Gets the internal Increment. Returns the Sum of Overflowcount and the
	 * Increment
	 * 
	 * @return Internal Increment
	 */
	public long getInternalInc() {
		return (long) (overflowcount * Math.pow(2, encoderBits) + inc);
	}

	/**
	 * Sets the internal Increment
	 * 
	 * @param d
	 */
	public void setInternalInc(long d) {
		inc = d % incMaxValue;
		overflowcount = d / incMaxValue;
	}

	/**
	 * Synchronize the Increment to the controller.
	 * 
	 * @param newInc
	 */
	public void synchInc(long newInc) {
		// A new value more than half the range away from inc is taken as a counter wrap. With
		// incMaxValue 1000 and inc 900, the limit is 400, and newInc 50 counts as a forward wrap.
		// With inc 100, the limit is 600, and newInc 950 counts as a backward wrap.
		long synchLimit = (((long) inc + incMaxValue / 2) % incMaxValue);

		if (inc > incMaxValue / 2) {
			if (newInc < synchLimit) {
				overflowcount++;
			}
		} else {
			if (newInc > synchLimit) {
				overflowcount--;
			}
		}
		inc = newInc;
	}

	/**
	 * Returns the Value of the internal Increment (similar to the
	 * controllerInc) without modifying the actual Increment.
	 * 
	 * @param controllerInc
	 * @return Current value of the internal Increment (synchronized to the
	 *         compared Controller Increment)
	 */
	public long getSynchronizedInternalInc(int controllerInc) {

		// Same wrap detection as synchInc, but it works on a copy of overflowcount and leaves the
		// state unchanged.
		long synchLimit = (((long) inc + incMaxValue / 2) % incMaxValue);
		long retOForC = overflowcount;

		if (inc > incMaxValue / 2) {
			if (controllerInc < synchLimit) {
				retOForC++;
			}
		} else {
			if (controllerInc > synchLimit) {
				retOForC--;
			}
		}
		return (long) (retOForC * Math.pow(2, encoderBits) + controllerInc);
	}

	//Internal Class to keep the Incrementer running
	private class Task extends TimerTask {
		private int printCounter = 0;

		private int tick = 0;

		private long previousMean = 0;

		private long olderMean = 0;

		private float speed;
		
		public void run() {
			speed = settings.beltSpeed;
			
			if (synchToInternalInc) { // Synch to external Incrementer
				tick++;
				// The correction runs every 13th tick, about every 130 ms.
				if (tick > 12) {
					tick = 0;
					
					long offset = synchIncrementor.getInternalInc() - (long) (overflowcount * Math.pow(2, encoderBits) + inc);
					
					// Offsets too large to correct smoothly make the view jump straight to the
					// external value and reset the controller history.
					if(Math.abs(offset) > maxOffset){
						setInternalInc(synchIncrementor.getInternalInc());
						previousMean = 0;
						olderMean = 0;
						System.out.println("View Increment jumped: " + offset+ " Increments!");
						offset = 0;
						offsetBuffer.clear();
						settings.viewBeltspeed = settings.beltSpeed;
					}
					
					offsetBuffer.put(offset);

					// The reset comes after put, so it also drops the offset just stored.
					if (controllerReInit) {
						controllerReInit = false;
						offsetBuffer.clear();
						previousMean = 0;
						olderMean = 0;
						settings.viewBeltspeed = settings.beltSpeed;
					}

					//check if the buffer is filles
					if (offsetBuffer.isFilled()) {
						//get the current mean
						long mean = offsetBuffer.getMean();
						
						//print the mean of the offset every 5th time
						if (printCounter > 4) {
							System.out.println("Mean of offset: " + mean
									+ "     Bandspeed in View: " + settings.viewBeltspeed);
							printCounter = 0;
						}
						printCounter++;
						
						//clear the Buffer
						offsetBuffer.clear();

						//Compute corrected Beltspeed
						float correction = KP * (mean - previousMean) + KI
								* ((mean + previousMean) / 2) + KD
								* (mean - 2 * previousMean + olderMean);

						// While the belt is nearly stopped, the view speed is not corrected.
						if(settings.beltSpeed > 0.01){
							settings.viewBeltspeed = settings.viewBeltspeed + correction;
						}
						
						//shift the means for the next step
						olderMean = previousMean;
						previousMean = mean;
					}
				}
				
				speed = settings.viewBeltspeed;
			}
			
			// Calculate inc by multiplying speed*time
			inc += (float) (speedfactor * speed / settings.incrementLength/100);

			// Handle overflow of the counter
			if (inc - incMaxValue - 1 >= 0) {
				inc -= incMaxValue;
				overflowcount++;
			}
		}
	}
	
	
	public float getKD(){
		return KD;
	}

	public void setKD(float kd) {
		KD = kd;
	}

	public float getKI() {
		return KI;
	}

	public void setKI(float ki) {
		KI = ki;
	}

	public float getKP() {
		return KP;
	}

	public void setKP(float kp) {
		KP = kp;
	}
	
	public int getMaxOffset(){
		return maxOffset;
	}
	
	public void setMaxOffset(int inc){
		maxOffset = inc;
	}
	
	/**
	 * Synchronize the Incrementer to a other Incrementer.
	 * 
	 * @param incrementer
	 */
	public void synchToIncrementor(SET3DInternalInc incrementer) {
		synchIncrementor = incrementer;
		// Starts from the other incrementer's current position, so the first offset is near zero.
		inc = synchIncrementor.getInc();
		overflowcount = synchIncrementor.getOverflowcount();
		synchToInternalInc = true;
	}

	/**
	 * This Method should be called, if the Increment values are out of the
	 * actual InternalIncBuffer.
	 * 
	 */
	public void reInit() {
		// Returns to the same state as a new instance.
		overflowcount = 1;
		inc = 0;
		speedfactor = 1;
		synchToInternalInc = false;
	}

	protected void reInitController(){
		controllerReInit  = true;
	}
	
	/**
	 * Sets the multiplication factor. 1.0 = no deviation        0.5 = 50%
	 * @param speedfactor
	 */
	protected void setSpeedfactor(double speedfactor){
		this.speedfactor = speedfactor;
	}
}
