package memory.lecteur;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.spi.PropertiesContainer;
import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

import memory.outils.Messages;

import org.tritonus.share.sampled.file.TAudioFileFormat;

/**
 * lecteur de fichier mp3
 */
public class LecteurMP3 implements Runnable {

	/** Type d'état du lecteur - Inconnu. */
	private static final int UNKNOWN = -1;
	/** Type d'état du lecteur - en lecture. */
	private static final int PLAYING = 0;
	/** Type d'état du lecteur - en pause. */
	private static final int PAUSED = 1;
	/** Type d'état du lecteur - stoppé. */
	private static final int STOPPED = 2;
	/** Type d'état du lecteur - saut. */
	private static final int SEEKING = 4;
	/** Type d'état du lecteur - ouvert (à la lecture). */
	private static final int OPENED = 3;

	/** taille du tampon utilisé pour la lecture. */
	private static int EXTERNAL_BUFFER_SIZE = 16000;
	/** le lecteur de mp3 lui-même. */
	private static MpegAudioFileReader mafr = new MpegAudioFileReader();

	/** fichier source à lire. */
	private File source;
	/** thread pour la lecture. */
	private Thread thread = null;
	/**
	 * flux d'entrée encodé (mp3), tel que lu depuis le fichier.
	 */
	private AudioInputStream encodedAudioInputStream;
	/** taille en octets du fichier lu. */
	private int nbBytes = UNKNOWN;
	/**
	 * flux d'entrée des données sonores. Encodé à l'ouverture, il est remplacé par le flux décodé (PCM) lors de la création de la ligne.
	 */
	private AudioInputStream audioInputStream;
	/** format des données contenu dans le fichier lu. */
	private AudioFileFormat audioFileFormat;
	/** la ligne qui sort le son. */
	private SourceDataLine sortieSon;
	/** le contrôle du volume de la sortie son. */
	protected FloatControl controleVolume;

	/** l'état. */
	private int etat = UNKNOWN;

	/** liste des écouteurs des évènements de lecture. */
	private Collection<LecteurListener> listeners = null;

	/** nombre d'octets à sauter. */
	private int nbByteSkip = UNKNOWN;

	/**
	 * seulement constructeur utilisé pour créer une instance de cet objet.
	 * 
	 * 
	 */
	public LecteurMP3() {
		this.source = null;
		this.listeners = new ArrayList<LecteurListener>();
		// Leaves the state UNKNOWN, so play() does nothing until open() succeeds.
		this.reset();
	}

	/**
	 * réinitialise les flux et la sortie son.
	 * 
	 */
	protected void reset() {
		// The state is changed before taking the stream lock so that the run() loop exits and
		// releases that lock.
		this.etat = UNKNOWN;
		if (audioInputStream != null) {
			// run() holds this lock for its whole loop, so closing here waits for the playback
			// thread to leave it.
			synchronized (audioInputStream) {
				closeStream();
			}
		}
		this.audioInputStream = null;
		this.audioFileFormat = null;
		this.encodedAudioInputStream = null;
		this.nbBytes = UNKNOWN;
		if (this.sortieSon != null) {
			this.sortieSon.stop();
			this.sortieSon.close();
			this.sortieSon = null;
		}
		this.controleVolume = null;
	}

	/**
	 * initialise le flux d'entrée.
	 * 
	 * @throws LecteurException : une exception
	 */
	protected void initAudioInputStream() throws LecteurException {
		try {
			this.reset();
			notifyEvent(0);
			// Order matters: createLine replaces audioInputStream with the decoded PCM stream, and
			// audioFileFormat must be set before it is tested below.
			initAudioInputStream(this.source);
			createLine();
			Map<?,?> proprietesMP3 = null;

			if (this.audioFileFormat instanceof TAudioFileFormat) {
				proprietesMP3 = ((TAudioFileFormat) audioFileFormat).properties();
				this.nbBytes = this.audioFileFormat.getByteLength();
				// Duration in microseconds, as LecteurListener.opened expects.
				Long duree = (Long) proprietesMP3.get("duration");
				Iterator<LecteurListener> it = this.listeners.iterator();
				while (it.hasNext()) {
					LecteurListener listener = it.next();
					listener.opened(duree);
				}
			} else {
				throw new LecteurException(this.source + " n'est pas un fichier mp3");
			}
			this.etat = OPENED;
			notifyEvent(1);
		} catch (LineUnavailableException e) {
			throw new LecteurException(e);
		} catch (UnsupportedAudioFileException e) {
			throw new LecteurException(e);
		} catch (IOException e) {
			throw new LecteurException(e);
		}
	}

	/**
	 * initialise le flux d'entrée depuis une URL.
	 * 
	 * @param url : l'url du fichier à lire
	 * @throws UnsupportedAudioFileException
	 * @throws IOException   
	 */
	protected void initAudioInputStream(URL url) throws UnsupportedAudioFileException, IOException {
		audioInputStream = AudioSystem.getAudioInputStream(url);
		audioFileFormat = AudioSystem.getAudioFileFormat(url);
	}

	/**
	 * ferme le flux d'entrée
	 */
	
	private void closeStream() {
		try {
			if (this.audioInputStream != null) {
				this.audioInputStream.close();
			}
		} catch (IOException e) {
			Messages.messageErreur("erreur sur la fermeture du flux", e.getMessage()) ;
			e.printStackTrace();
		}
	}

	/**
	 * arrête la lecture du son.
	 */
	private void stopPlayback() {
		if ((etat == PLAYING) || (etat == PAUSED)) {
			if (this.sortieSon != null) {
				// flush drops the queued audio so that playback stops at once instead of draining.
				this.sortieSon.flush();
				this.sortieSon.stop();
			}
			this.etat = STOPPED;
			// Event 3 reaches the listeners before stop returns: on a thread of its own it could
			// arrive after the next song has started.
			new LecteurEventLauncher(3, new ArrayList<LecteurListener>(this.listeners)).run();
			// Waits for the playback thread to leave its loop before closing the stream.
			synchronized (this.audioInputStream) {
				closeStream();
			}
		}
	}

	/**
	 * met en pause la lecture du son.
	 */
	private void pausePlayback() {
		if ((sortieSon != null) && (etat == PLAYING)) {
			// Queued audio is discarded, so a later resume continues from the next read, not from
			// the sound that was buffered.
			this.sortieSon.flush();
			this.sortieSon.stop();
			this.etat = PAUSED;
			notifyEvent(4);
		}
	}

	/**
	 * redémarre la lecture du son.
	 */
	private void resumePlayback() {
		if ((this.sortieSon != null) && (etat == PAUSED)) {
			this.sortieSon.start();
			this.etat = PLAYING;
			notifyEvent(5);
		}
	}

	/**
	 * début de la lecture du son.
	 * 
	 * @throws LecteurException : une exception
	 */
	private void startPlayback() throws LecteurException {
		if (etat == STOPPED) {
			// A stopped stream has been closed, so it is reopened from the source file before
			// playing again.
			initAudioInputStream();
		}
		if (etat == OPENED) {
			if ((this.thread != null) && (this.thread.isAlive())) {
				int cnt = 0;
				while (etat != OPENED) {
					try {
						if (thread != null) {
							cnt++;
							Thread.sleep(1000);
							if (cnt > 2) {
								thread.interrupt();
							}
						}
					} catch (InterruptedException e) {
						throw new LecteurException("délai d'attente trop long (erreur)", e);
					}
				}
			}
			try {
				initLine();
			} catch (LineUnavailableException e) {
				throw new LecteurException("impossible d'initialiser la sortie son", e);
			}
			// The thread is started before the line, so it will block on write until the line
			// runs.
			this.thread = new Thread(this, "LecteurMP3");
			this.thread.start();

			if (this.sortieSon != null) {
				this.sortieSon.start();
				this.etat = PLAYING;
				notifyEvent(2);
			}
		}
	}

	/**
	 * initialise la ligne du son.
	 * 
	 * @throws LineUnavailableException
	 */
	private void initLine() throws LineUnavailableException {
		if (this.sortieSon == null) {
			createLine();
		}
		if (!this.sortieSon.isOpen()) {
			openLine();
		} else {
			AudioFormat lineAudioFormat = this.sortieSon.getFormat();
			AudioFormat flux = (this.audioInputStream == null) ? null : this.audioInputStream.getFormat();
			// The line is reopened whenever its format differs from the stream's, including when
			// there is no stream.
			if (!lineAudioFormat.equals(flux)) {
				this.sortieSon.close();
				openLine();
			}
		}
	}

	/**
	 * créé la ligne.
	 * 
	 * @throws LineUnavailableException
	 */
	private void createLine() throws LineUnavailableException {
		if (this.sortieSon == null) {
			AudioFormat sourceFormat = this.audioInputStream.getFormat();
			// 16-bit signed little-endian PCM at the source rate. The frame size is channels times
			// 2 bytes, so stereo gives 4-byte frames.
			AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sourceFormat.getSampleRate(), 16, sourceFormat.getChannels(), sourceFormat.getChannels() * 2, sourceFormat.getSampleRate(), false);
			// The encoded stream is kept for getEncodedStreamPosition.
			encodedAudioInputStream = audioInputStream;
			audioInputStream = AudioSystem.getAudioInputStream(targetFormat, audioInputStream);
			AudioFormat audioFormat = audioInputStream.getFormat();
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat, AudioSystem.NOT_SPECIFIED);
			this.sortieSon = (SourceDataLine) AudioSystem.getLine(info);
		}
	}

	/**
	 * ouvre la ligne.
	 * 
	 * @throws LineUnavailableException
	 */
	private void openLine() throws LineUnavailableException {
		if (sortieSon != null) {
			AudioFormat audioFormat = audioInputStream.getFormat();
			int buffersize = sortieSon.getBufferSize();
			// Reopens with the line's current buffer size.
			sortieSon.open(audioFormat, buffersize);
			if (sortieSon.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				controleVolume = (FloatControl) sortieSon.getControl(FloatControl.Type.MASTER_GAIN);
			}
		}
	}

	/**
	 * boucle de lecture du son, exécutée par le thread de lecture.
	 */
	@Override
	public void run() {
		// Starts at 1 so the loop is entered; -1 marks the end of the stream.
		int nBytesRead = 1;
		byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
		// The lock is held for the entire playback, which makes reset and stopPlayback wait for
		// the loop to end.
		synchronized (this.audioInputStream) {
			while (nBytesRead != -1 && etat != STOPPED && etat != UNKNOWN) {
				if (etat == PLAYING) {
					try {
						// A pending skip is applied once, on the next read, then cleared.
						if (nbByteSkip>0) {
							this.audioInputStream.skip(nbByteSkip);
							nbByteSkip = 0;
						}
						nBytesRead = this.audioInputStream.read(abData, 0, abData.length);
						if (nBytesRead >= 0) {
							this.sortieSon.write(abData, 0, nBytesRead);
							Iterator<LecteurListener> it = this.listeners.iterator();
							while (it.hasNext()) {
								LecteurListener listener = it.next();
								// If the stream exposes no properties, the exception is caught
								// below and printed, and playback goes on.
								if (this.audioInputStream instanceof PropertiesContainer) {
									Map<?,?> proprietes = ((PropertiesContainer) this.audioInputStream).properties();
									long y = ((Long) proprietes.get("mp3.position.microseconds")).longValue();
									listener.progress(y);
								} else {
									throw new LecteurException("impossible d'obtenir la progression de la lecture");
								}
							}
						}
					} catch (IOException e) {
						// A read or write failure ends the loop through the STOPPED state.
						this.etat = STOPPED;
						notifyEvent(3);
						e.printStackTrace();
					} catch (LecteurException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// While paused or opened, the loop polls once a second.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
			if (this.sortieSon != null) {
				// drain lets the queued audio finish before the line is closed.
				this.sortieSon.drain();
				this.sortieSon.stop();
				this.sortieSon.close();
				this.sortieSon = null;
			}
			if (nBytesRead == -1) {
				// Event 8 is sent only when the end of the stream was reached.
				notifyEvent(8);
			}
			closeStream();
			// The final state and event 3 are set before the stream lock is released, unless a stop
			// already sent them: set later, they would overwrite the state of the next song opened,
			// and event 3 would reach the listeners after that song has started.
			if (this.etat != STOPPED) {
				this.etat = STOPPED;
				notifyEvent(3);
			}
		}

	}

	//---------------------------------------------------------
	// Accesseurs
	//---------------------------------------------------------
	protected String etatEnChaine() {
		switch (this.etat) {
			case (UNKNOWN) :
				return "inconnu";
			case (PLAYING) :
				return "en lecture";
			case (PAUSED) :
				return "en pause";
			case (STOPPED) :
				return "à l'arrêt";
			case (OPENED) :
				return "ouvert";
			case (SEEKING) :
				return "saut";
			default:
				return "cas non prévu";
		}
	}

	protected void notifyEvent(int code) {
		// The listener list is copied, and each event runs on its own thread. Listeners therefore
		// never run on the caller's thread (stopPlayback alone delivers its event 3 directly), and
		// the relative order of two events is not guaranteed.
		LecteurEventLauncher trigger = new LecteurEventLauncher(code, new ArrayList<LecteurListener>(this.listeners));
		trigger.start();
	}

	/**
	 * récupère la position encodée du flux
	 * 
	 * @return la position
	 */
	protected int getEncodedStreamPosition() {
		int nEncodedBytes = UNKNOWN;

		try {
			if (this.encodedAudioInputStream != null) {
				// Encoded bytes consumed so far, meaning file length minus what is still
				// available. The result stays UNKNOWN (-1) without an encoded stream or on
				// IOException.
				nEncodedBytes = this.nbBytes - this.encodedAudioInputStream.available();
			}

		} catch (IOException ignored) {
		}
		return nEncodedBytes;
	}

	/**
	 * fonction intermédiaire pour connaitre la gestion du gain.
	 * 
	 * @return boolean
	 */
	public boolean hasGainControl() {
		// Fetches the control lazily when the line was opened after the last check.
		if (this.controleVolume == null && this.sortieSon != null) {
			if (this.sortieSon.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				this.controleVolume = (FloatControl) this.sortieSon.getControl(FloatControl.Type.MASTER_GAIN);
			}
		}
		if (this.controleVolume != null) {
			return true;
		}
		return false;
	}

	/**
	 * fonction intermédiaire pour connaitre la valeur du gain.
	 * 
	 * @return valeur en décibel du volume
	 */
	public float getGainValue() {
		if (hasGainControl()) {
			return controleVolume.getValue();
		}
		// 0.0 when the line has no gain control.
		return 0.0f;
	}

	/**
	 * fonction intermédiaire pour connaitre la valeur maximale du gain.
	 * 
	 * @return valeur maximale du volume en décibel
	 */
	public float getMaximumGain() {
		if (hasGainControl()) {
			return controleVolume.getMaximum();
		}
		return 0.0f;
	}

	/**
	 * fonction intermédiaire pour connaitre la valeur minimale du gain.
	 * 
	 * @return valeur minimale du volume en décibel
	 */
	public float getMinimumGain() {
		if (hasGainControl()) {
			return controleVolume.getMinimum();
		}
		return 0.0f;
	}

	//---------------------------------------------------------
	// Les méthodes de contrôle de la musique 
	//---------------------------------------------------------
	// open, play et stop sont appelées par l'interface et par les écouteurs (relecture en fin de
	// chant) : elles ne doivent pas s'entremêler.

	/**
	 * lance la lecture
	 * @throws LecteurException : une exception si problème
	 */
	public synchronized void play() throws LecteurException {
		startPlayback();
	}

	/**
	 * arrête la lecture
	 */
	public synchronized void stop() {
		stopPlayback();
	}

	/**
	 * met en pause la lecture
	 */
	public void pause() {
		pausePlayback();
	}

	/**
	 * reprend la lecture
	 */
	public void resume() {
		resumePlayback();
	}

	/**
	 * définit le volume.
	 * 
	 * @param fGain : valeur entre 0 et 1
	 * @throws LecteurException : une exception si problème
	 */
	public void setGain(double fGain) throws LecteurException {
		if (hasGainControl()) {
			// en décibel
			double minGainDB = getMinimumGain();
			// The top of the range is half the maximum gain, not the maximum itself.
			double ampGainDB = 0.5 * getMaximumGain() - minGainDB;
			double cste = Math.log(10.0) / 20;
			// The amplitude ratio to the minimum grows linearly with fGain. 0 gives the minimum
			// and 1 gives half the maximum: with a minimum of -80 and a maximum of 6, 1 gives 3
			// dB.
			double valueDB = minGainDB + (1 / cste) * Math.log(1 + (Math.exp(cste * ampGainDB) - 1) * fGain);
			controleVolume.setValue((float) valueDB);
			notifyEvent(10);
		} else {
			throw new LecteurException("contrôle du volume non supporté");
		}
	}

	/**
	 * initialise le flux d'entrée depuis un fichier.
	 * 
	 * @param file : le fichier à lire
	 * @throws UnsupportedAudioFileException
	 * @throws IOException   
	 */
	protected void initAudioInputStream(File file) throws UnsupportedAudioFileException, IOException {
		audioInputStream = mafr.getAudioInputStream(file);
		audioFileFormat = mafr.getAudioFileFormat(file);
	}

	/**
	 * avance la lecture dans le son courant.
	 * 
	 * @param x : la proportion du fichier à sauter, entre 0 et 1
	 */
	public void skip(double x) {
		if (x<0 || x>1) {
			throw new IllegalArgumentException("paramètre illégal : x ("+x+") devrait être entre 0 et 1") ;
		}
		// x times the byte length of the file; 0.9 of 1000000 bytes gives 900000. Before open,
		// nbBytes is -1, so the result is 0 or negative and run() ignores it.
		this.nbByteSkip = (int)(x * this.nbBytes) ; 
	}

	/**
	 * ajout d'un écouteur d'évènements de lecture
	 * @param listener : un LecteurListener
	 */
	public void addLecteurListener(LecteurListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * ouverture d'un fichier sonore à lire
	 * @param file : le fichier sonore
	 * @throws LecteurException : une exception si problème
	 */
	public synchronized void open(File file) throws LecteurException
	{
		// A null file is ignored and keeps the current source.
		if (file != null)
		{
			this.source = file;
			initAudioInputStream();
		}
	}

	/////////////////////////////////////////////////////////////////
	// programme principal (appelé pour test)
	/////////////////////////////////////////////////////////////////
	public static void main(String[] args) {

		LecteurMP3 lecteur = new LecteurMP3() ;
		File file = new File("chants" + File.separator + "merle noir.mp3") ;
		try {
			lecteur.open(file);
			// The skip is stored now and applied by the playback thread on its first read.
			lecteur.skip(0.9) ;
			lecteur.play() ;
		} catch (LecteurException e) {
			e.printStackTrace();
		}
	}
}
