package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

/**
 * Ruft periodisch einzelne Callback Dateien von DataVital ab.
 * Jede Datei repräsentiert eine zugehörige Antwort von DataVital auf bereit gestellte KIM Dispatches.
 */
public class KIMDataVitalCallbackPoller implements Runnable {


    /**
     * One shared thread runs all scheduled polls, so runs never overlap.
     */
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private boolean done = false; // control flag
    private ScheduledFuture<?> future;

    private static KIMDataVitalCallbackPoller instance;

    /**
     * Copy-on-write list, so observers may be added or removed, also by an observer, while a poll
     * goes through them.
     */
    private static final List<KIMDataVitalResultObserver> observers = new CopyOnWriteArrayList<>();

    public static synchronized KIMDataVitalCallbackPoller getInstance(){
        if(instance == null){
            instance =  new KIMDataVitalCallbackPoller();
        }
        return instance;
    }

    /**
     * One poll: hand each response JSON to all observers, delete it once any observer processed
     * it, and cancel the task when no observer still waits for open dispatches.
     */
    @Override
    public void run() {
        //Bei jedem neuen Task soll das done Flag wieder neu gesetzt werden
        done = false;
        //Als Notifiern werden alle Observer aufgerufen, um die Ergebnisse zu verarbeiten
        //Danach wird gecheckt, ob alles verarbeitet werden konnte oder ob es noch offene
        // DataVital Aktivitäten gibt.
        //Wenn alles verarbeitet wurde, kann der Polling Task beendet werden
        //sonst wird er fortgesetzt

        //Vor jedem Durchlauf wird der KIM Ordner durchsucht, ob alte nicht bearbeitete enthalten sind
        Path kimDataVital2DMPPath = DataVitalHandlerForAssist.getKIMDataVital2DMPPath();
        Logger.getInstance().debug(this,"Searching for json files in: " + kimDataVital2DMPPath);
        // Folder missing or unreadable ends the poll with only a debug log; done stays false, so
        // polling continues.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(kimDataVital2DMPPath, "*.json")) {
            for (Path file : stream) {

                Logger.getInstance().debug(this, "Start runnable KIMDataVitalCallbackPoller, " + file.getFileName().toString());
                KIMJSONToParamReader kimJSONToParamReader = new KIMJSONToParamReader();
                MultiHashMap<String, Object> params = kimJSONToParamReader.readParamsFromJson(file);

                // "response_abc.json" yields the package name "abc".
                String packageName = FilenameUtils.getBaseName(file.toString()).replaceFirst("^response_", "");

                //Nun schauen, ob es einen Observer gibt, in dessen Statusliste das packageName enthalten ist
                Logger.getInstance().debug(this, "KIMDataVitalCallbackPoller: Notify " + observers.size() + " Observers");
                for (KIMDataVitalResultObserver observer : observers) {
                    boolean processed = observer.processDataVitalKIMResult(packageName,params);
                    if(processed){
                        //Nur wenn der Call von einem Observer verarbeitet wurde duerfen wir die Datei loeschen
                        deleteProcessedFile(file);
                    }
                }

                //Nun noch schauen ob wir noch alles verarbeitet haben oder der polling Task fortgesetzt werden sollte.
                for (KIMDataVitalResultObserver observer : observers) {
                    //Wenn alle Observer sagen, dass sie keine Ergebnisse mehr brauchen, dann sind wir fertig

                    done = true;
                    // A single waiting observer keeps the poller active; done is only true if none
                    // waits.
                    if(observer.isWaitingForOpenKIMDispatches()){
                        Logger.getInstance().debug(this, "KIMDataVitalCallbackPoller: Observer waits for open dispatches, Poller stays active");
                        done=false;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Logger.getInstance().debug(this,"Error reading DataVital json files: " + e.getMessage(),e);
        }

        // With no JSON files or no observers, done stays false and the task keeps running.
        if (done && this.future!=null) {
            Logger.getInstance().debug(this, "End runnable KimDataVitalCallbackPoller, no open KIM dispatches.");
            //Keine ausstehenden Dispatches mehr, task kann zerstoert werden
            this.future.cancel(false);
        }

    }

    /**
     * A file already gone is only logged, so several observers processing the same file do not
     * fail.
     */
    private void deleteProcessedFile(Path file) {
        try {
            if (Files.exists(file)) {
                Files.delete(file);
                Logger.getInstance().info(this,"The file " + file.getFileName() + " was deleted.");
            } else {
                Logger.getInstance().info(this,"The file " + file.getFileName() + " does not exist anymore.");
            }
        } catch (IOException e) {
            Logger.getInstance().error(this,"Error deleting file " + file.getFileName() + ": " + e.getMessage(),e);
        }
    }

    /**
     * False once the task has completed its last run or was cancelled, which lets a new schedule
     * be started.
     */
    public boolean isTaskRunning() {
        return this.future != null && !this.done && !this.future.isCancelled();
    }

    public static void addObserver(KIMDataVitalResultObserver observer) {
        KIMDataVitalCallbackPoller.observers.add(observer);
        Logger.getInstance().debug(KIMDataVitalCallbackPoller.class, "KIMDataVitalCallbackPoller: Observer added, aktuelle Anzahl: " + KIMDataVitalCallbackPoller.observers.size());
    }

    public static void removeObserver(KIMDataVitalResultObserver observer) {
        KIMDataVitalCallbackPoller.observers.remove(observer);
        Logger.getInstance().debug(KIMDataVitalCallbackPoller.class, "KIMDataVitalCallbackPoller: Observer removed, aktuelle Anzahl: " + KIMDataVitalCallbackPoller.observers.size());
    }

    public static void main(String[] args) {
        KIMDataVitalCallbackPoller task= KIMDataVitalCallbackPoller.getInstance();
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(task, 0, 5, TimeUnit.SECONDS);
        task.setFuture(future);
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
        this.done = false;
    }

}
